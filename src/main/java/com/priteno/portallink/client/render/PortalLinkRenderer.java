package com.priteno.portallink.client.render;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.client.ClientPortalLinkState;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.LinkGroups;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.core.PortalSnapshot;
import com.priteno.portallink.core.RangeMarker;
import com.priteno.portallink.core.RangePlanner;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/** Draws portal ranges, frames, ghosts, connectors and labels every frame. */
public final class PortalLinkRenderer {

    /** Registration id of this renderer. */
    public static final Identifier ID = Identifier.fromNamespaceAndPath(PortalLink.MOD_ID, "portal_ranges");

    /** Timestamp of the scan most recently logged, so each rescan is reported exactly once. */
    private static long lastLoggedTimestamp = -1L;

    /**
     * Frame length in milliseconds, from wall-clock time between consecutive rendered frames.
     * The first frame has no predecessor and uses 16.7ms.
     */
    private static long lastFrameNanos;

    private static double frameMillis() {
        long now = System.nanoTime();
        long previous = lastFrameNanos;
        lastFrameNanos = now;

        return previous == 0L ? 16.7 : Math.max(1.0, Math.min(200.0, (now - previous) / 1_000_000.0));
    }

    private PortalLinkRenderer() {
    }

    public static void render(LevelRenderContext context) {
        // Gizmos of consecutive frames overlap for their 50 ms lifetime.
        int copies = PortalGizmoSupport.copiesFor(frameMillis());
        PortalLinkConfig config = PortalLinkConfig.get();
        if (!config.enabled) {
            return;
        }

        PortalSnapshot snapshot = ClientPortalLinkState.snapshot();
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return;
        }

        Vec3 eye = client.player.getEyePosition();
        double maxDistSq = (double) config.maxRenderDistance * config.maxRenderDistance;
        LinkGroups groups = LinkGroups.of(snapshot);
        LinkColorAssigner colors = new LinkColorAssigner(snapshot, groups);

        if (config.renderRanges) {
            List<RangeMarker> markers = RangePlanner.plan(
                    snapshot,
                    groups,
                    client.level.getMinY(),
                    client.level.getMaxY());
            logOncePerScan(snapshot, markers);
            PortalRangeRenderer.render(context, markers, colors, config, eye, maxDistSq);
        }

        int drawn = 0;
        for (PortalEntry entry : snapshot.entries()) {
            if (drawn >= config.maxRenderedPortals) {
                break;
            }

            PortalRef portal = entry.portal().ref();
            if (portal.center().distanceToSqr(eye) > maxDistSq) {
                continue;
            }
            drawn++;

            drawPortal(entry, colors.colorOf(entry, groups), config, eye, maxDistSq, copies);
        }
    }

    /** Reports the computed ranges once per rescan (not per frame). */
    private static void logOncePerScan(PortalSnapshot snapshot, List<RangeMarker> markers) {
        if (snapshot.timestamp() == lastLoggedTimestamp) {
            return;
        }
        lastLoggedTimestamp = snapshot.timestamp();
        if (!PortalLink.LOGGER.isInfoEnabled()) {
            return;
        }

        StringBuilder sb = new StringBuilder("[ranges] columns=").append(markers.size())
                .append(" entriesHere=").append(snapshot.entries().size())
                .append(" entriesOther=").append(snapshot.otherEntries().size())
                .append(" otherKnown=").append(snapshot.otherKnown())
                .append(" authoritative=").append(snapshot.authoritative());
        for (RangeMarker marker : markers) {
            sb.append(" | group=").append(shortGroup(marker.groupKey()))
                    .append(" owner=").append(marker.ownerPos().getX()).append(',')
                    .append(marker.ownerPos().getY()).append(',').append(marker.ownerPos().getZ())
                    .append(" half=").append((int) marker.half())
                    .append(" x=").append(marker.minBlockX()).append("..").append(marker.maxBlockX())
                    .append(" z=").append(marker.minBlockZ()).append("..").append(marker.maxBlockZ())
                    .append(" y=").append((int) marker.bottomY()).append("..").append((int) marker.topY());
        }
        PortalLink.LOGGER.info(sb.toString());
    }

    private static String shortGroup(String groupKey) {
        // group key separators become '/', long keys are cut to 40 characters
        return groupKey.length() <= 40 ? groupKey.replace('\u0001', '/')
                : groupKey.substring(0, 40).replace('\u0001', '/') + "..";
    }

    private static void drawPortal(
            PortalEntry entry,
            int color,
            PortalLinkConfig config,
            Vec3 eye,
            double maxDistSq,
            int copies) {
        PortalGizmoSupport.finish(Gizmos.cuboid(
                entry.portal().ref().bounds().inflate(0.02),
                GizmoStyle.stroke(color)), config);

        if (config.renderGhosts) {
            PortalGhostRenderer.render(entry, color, config, eye, maxDistSq, copies);
        }
        if (config.renderConnectors) {
            PortalGhostRenderer.renderConnector(entry, color, config, eye, maxDistSq, copies);
        }
        if (config.renderLabels) {
            PortalLabelRenderer.render(entry, color, config);
        }
    }
}
