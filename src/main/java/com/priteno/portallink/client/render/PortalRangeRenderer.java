/*
 * Keeps only markers whose vertical span holds the eye and whose footprint is within render
 * distance. Each one is then drawn by RangeMeshRenderer as a filled area, and an id label is
 * placed two blocks above the owner portal at the footprint centre. The colour from
 * LinkColorAssigner has its alpha stripped, so the mesh and the label each apply their own alpha.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.client.PortalIdStore;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.RangeMarker;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;

/** Draws the claim areas of range markers near the viewer, each with an id label. */
final class PortalRangeRenderer {

    private PortalRangeRenderer() {
    }

    /** Whether {@code eyeY} lies within the marker's vertical range. */
    static boolean appliesAt(RangeMarker marker, double eyeY) {
        return eyeY >= marker.bottomY() && eyeY <= marker.topY();
    }

    static void render(
            LevelRenderContext context,
            List<RangeMarker> markers,
            LinkColorAssigner colors,
            PortalLinkConfig config,
            Vec3 eye,
            double maxDistSq) {
        for (RangeMarker marker : markers) {
            if (!appliesAt(marker, eye.y)) {
                continue;
            }

            // Clamping the eye into the footprint gives its nearest point. The upper bound is max
            // block + 1 because a block spans [min, max+1). An eye inside the footprint gets
            // distance 0 and is never culled here.
            double nearestX = PortalGizmoSupport.clamp(eye.x, marker.minBlockX(), marker.maxBlockX() + 1);
            double nearestZ = PortalGizmoSupport.clamp(eye.z, marker.minBlockZ(), marker.maxBlockZ() + 1);
            double dx = nearestX - eye.x;
            double dz = nearestZ - eye.z;
            if (dx * dx + dz * dz > maxDistSq) {
                continue;
            }

            int rgb = colors.colorOf(marker) & 0x00FFFFFF;
            RangeMeshRenderer.render(context, config, marker, rgb);
            areaLabel(marker, rgb, config);
        }
    }

    /** Id label of the owning portal over the centre of the range. */
    private static void areaLabel(RangeMarker marker, int rgb, PortalLinkConfig config) {
        if (!config.renderLabels) {
            return;
        }

        // Integer division truncates toward zero, so minX -5 and maxX 4 give a centre of (-1)/2 =
        // 0.
        int cx = (marker.minBlockX() + marker.maxBlockX()) / 2;
        int cz = (marker.minBlockZ() + marker.maxBlockZ()) / 2;
        int y = marker.ownerPos().getY() + 2;
        int id = PortalIdStore.get().idOf(marker.ownerPos(), marker.ownerIsNether());

        PortalGizmoSupport.finish(Gizmos.billboardTextOverBlock(
                "#" + id,
                BlockPos.containing(cx, y, cz),
                PortalPalette.withAlpha(rgb, 0xFF),
                0xB0000000,
                config.labelScale), config);
    }
}
