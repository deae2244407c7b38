/*
 * Builds a snapshot of portal linkage for the current dimension and its counterpart. Each build
 * scans the current dimension around a centre, groups portal blocks into frames and keeps only
 * whole frames. It then maps up to eight frame centres into the other dimension and scans around
 * each one. Both portal sets go to assemble, which resolves links forwards and backwards and
 * crosses the two results for conflicts. build reads server levels and marks the result
 * authoritative; buildOnClientThread reads only the loaded client level, caps radii at 128 and
 * passes no border for the other dimension.
 */
package com.priteno.portallink.client.scan;

import com.priteno.portallink.core.DimensionPortals;
import com.priteno.portallink.core.LinkageMath;
import com.priteno.portallink.core.LinkageResolver;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalFrameBuilder;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.core.PortalSnapshot;
import com.priteno.portallink.core.ScannedPortal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

/**
 * Builds a {@link PortalSnapshot} for the player's current dimension, either authoritatively from
 * server worlds or from the client's loaded level.
 *
 * <p>Portals around the player are found by scanning a square pad and grouping the portal blocks
 * into frames; each source frame's centre is mapped into the other dimension and the area around
 * those mapped points is scanned for candidate destination portals.
 */
public final class PortalScanService {
    /** Upper bound on the scan radius when reading from the client's loaded level. */
    private static final int MAX_CLIENT_RADIUS = 128;
    /** Margin added to the nominal linkage radius when scanning the other dimension. */
    private static final int OTHER_DIM_MARGIN = 32;
    /**
     * Upper bound on mapped source portal centres that anchor a scan of the other dimension;
     * source portals beyond this count are not used as anchors.
     */
    private static final int MAX_SCAN_ANCHORS = 8;
    /**
     * Extra horizontal reach added to every scan so that the blocks of portals lying near the scan
     * edge are still found and can be grouped into whole frames.
     */
    private static final int PORTAL_MARGIN = PortalRef.MAX_SIZE;
    /** Headroom scanned in the current dimension beyond the larger of the nominal radius and 128. */
    private static final int HOST_MARGIN = MAX_CLIENT_RADIUS;

    private PortalScanService() {
    }

    /**
     * Scan radius for the other dimension is the nominal radius plus a 32-block margin, e.g. 16
     * becomes 48, before PORTAL_MARGIN is added inside the scan itself.
     */
    private static int otherRadius(final int nominalOther) {
        return nominalOther + OTHER_DIM_MARGIN;
    }

    /**
     * The portal-frame centres, mapped into the other dimension, to anchor the destination scan
     * on. Derived from the source frames — not raw source blocks — so the count is bounded by
     * {@link #MAX_SCAN_ANCHORS} rather than by how many portal blocks happen to be loaded.
     */
    private static List<BlockPos> otherCenters(final List<ScannedPortal> sourcePortals,
                                               final double factor) {
        final List<BlockPos> anchors = new ArrayList<>();
        // Frames are taken in list order, so the first eight portals from the frame builder decide
        // which areas of the other dimension are searched; all source portals are still passed to
        // the resolver.
        for (final ScannedPortal portal : sourcePortals) {
            if (anchors.size() >= MAX_SCAN_ANCHORS) {
                break;
            }
            // Each anchor is the frame centre scaled by factor into the other dimension's
            // coordinates.
            anchors.add(LinkageMath.mapToDestination(portal.ref().centerPos(), factor));
        }
        return anchors;
    }

    public static PortalSnapshot build(final MinecraftServer server,
                                       final ResourceKey<Level> currentDim,
                                       final BlockPos center) {
        // The factor maps current coordinates into the other dimension; assemble uses its
        // reciprocal for the backward direction.
        final ResourceKey<Level> otherDim = LinkageMath.targetDimension(currentDim);
        final int otherRadius = LinkageMath.radiusForDestination(otherDim);
        final double factor = LinkageMath.scaleBetween(currentDim, otherDim);
        // A null server, a missing level or a failing lookup gives an empty Optional, and that
        // side becomes an empty DimensionPortals rather than an error.
        final Optional<ServerLevel> currentLevel = levelFor(server, currentDim);
        final Optional<ServerLevel> otherLevel = levelFor(server, otherDim);

        // The current dimension is scanned over hostRadius, e.g. a nominal other radius of 16
        // gives max(16, 128) + 128 = 256 blocks, plus PORTAL_MARGIN inside scanServer.
        final DimensionPortals current = currentLevel
            .map(level -> scanServer(level, currentDim, center,
                hostRadius(otherRadius)))
            .orElseGet(() -> DimensionPortals.empty(currentDim));
        final List<BlockPos> anchors = otherCenters(current.portals(), factor);
        // The other dimension is scanned only when its level exists and at least one source frame
        // supplied an anchor; with no source portals there is nothing to map, so the other side is
        // left empty.
        final DimensionPortals other = otherLevel.isPresent() && !anchors.isEmpty()
            ? scanServerAround(
            otherLevel.get(), otherDim, anchors, otherRadius(otherRadius))
            : DimensionPortals.empty(otherDim);
        // Both world borders are passed so each resolve direction can use its destination border;
        // true marks the snapshot authoritative.
        return assemble(currentDim, current, other, factor, otherRadius,
            currentLevel.map(ServerLevel::getWorldBorder).orElse(null),
            otherLevel.map(ServerLevel::getWorldBorder).orElse(null),
            true);
    }

    /**
     * Build a snapshot from the client's loaded level — no integrated server required.
     *
     * <p>The scan origin is the player's position, or (0, minimum build height + 64, 0) while
     * there is no player. The other dimension is only scanned when it is the level passed in.
     */
    public static PortalSnapshot buildOnClientThread(final Minecraft client,
                                                     final ClientLevel level) {
        final ResourceKey<Level> currentDim = level.dimension();
        final ResourceKey<Level> otherDim = LinkageMath.targetDimension(currentDim);
        final BlockPos center = playerAnchor(client, level);
        final int otherRadius = LinkageMath.radiusForDestination(otherDim);
        final double factor = LinkageMath.scaleBetween(currentDim, otherDim);
        // The host radius is capped at 128 here, e.g. 256 becomes 128, and the raw block read then
        // reaches 149 once PORTAL_MARGIN is added.
        final DimensionPortals current = scanClient(level, currentDim, center,
            Math.min(hostRadius(otherRadius), MAX_CLIENT_RADIUS));
        final List<BlockPos> anchors = otherCenters(current.portals(), factor);
        // The other dimension is read from this same level only when its dimension equals
        // otherDim; otherwise the other side is left empty.
        final DimensionPortals other = level.dimension().equals(otherDim) && !anchors.isEmpty()
            ? scanClientAround(level, otherDim, anchors,
            Math.min(otherRadius(otherRadius), MAX_CLIENT_RADIUS))
            : DimensionPortals.empty(otherDim);
        // Only the current level's border is available here, so the forward resolve receives null
        // and the snapshot is marked non-authoritative.
        return assemble(currentDim, current, other, factor, otherRadius, level.getWorldBorder(),
            null, false);
    }

    private static PortalSnapshot assemble(final ResourceKey<Level> currentDim,
                                           final DimensionPortals current,
                                           final DimensionPortals other,
                                           final double factor,
                                           final int otherRadius,
                                           final WorldBorder currentBorder,
                                           final WorldBorder otherBorder,
                                           final boolean authoritative) {
        // Forward pass: each current portal is matched against other-dimension portals using
        // factor, the other radius and the other border; other.complete() tells the resolver
        // whether the destination scan was full.
        final List<PortalEntry> forwardResolved =
            LinkageResolver.resolveAll(
                current.portals(), other.portals(), factor, otherRadius, otherBorder,
                other.complete());
        // The backward pass uses the reciprocal scale, e.g. a factor of 0.125 gives 8.0, together
        // with the current dimension's own nominal radius and border.
        final double inverseFactor = 1.0d / factor;
        final int currentRadius = LinkageMath.radiusForDestination(currentDim);
        final List<PortalEntry> backwardResolved =
            LinkageResolver.resolveAll(
                other.portals(), current.portals(), inverseFactor, currentRadius, currentBorder,
                current.complete());
        // Each side is adjusted against the opposite direction's results, so the argument order is
        // swapped for the other side; the results are copied into new ArrayLists.
        final List<PortalEntry> currentEntries =
            new ArrayList<>(LinkageResolver.applyConflicts(forwardResolved, backwardResolved));
        final List<PortalEntry> otherEntries =
            new ArrayList<>(LinkageResolver.applyConflicts(backwardResolved, forwardResolved));
        // The other side counts as known when its scan was complete or found at least one portal;
        // the timestamp records when the snapshot was built.
        return new PortalSnapshot(currentDim, current, other, currentEntries, otherEntries,
            other.complete() || other.count() > 0, authoritative, System.currentTimeMillis());
    }

    private static DimensionPortals scanServerAround(final ServerLevel level,
                                                     final ResourceKey<Level> dim,
                                                     final List<BlockPos> centers,
                                                     final int radius) {
        // Results from each anchor are folded in with plus, starting from an empty, complete value
        // so an empty centre list yields an empty result and only a partial scan clears complete.
        DimensionPortals merged = DimensionPortals.empty(dim).withComplete(true);
        for (final BlockPos center : centers) {
            merged = merged.plus(scanServer(level, dim, center, radius));
        }
        return merged;
    }

    private static DimensionPortals scanClientAround(final ClientLevel level,
                                                     final ResourceKey<Level> dim,
                                                     final List<BlockPos> centers,
                                                     final int radius) {
        // Mirrors scanServerAround over the client level, with the same merge order.
        DimensionPortals merged = DimensionPortals.empty(dim);
        for (final BlockPos center : centers) {
            merged = merged.plus(scanClient(level, dim, center, radius));
        }
        return merged;
    }

    private static DimensionPortals scanServer(final ServerLevel level,
                                               final ResourceKey<Level> dim,
                                               final BlockPos center,
                                               final int radius) {
        // The raw block query reaches PORTAL_MARGIN beyond radius so that frames straddling the
        // edge are gathered whole; fullyInside then trims the result back to radius.
        final ServerPortalScanner.Result scan = ServerPortalScanner.scan(level, center,
            radius + PORTAL_MARGIN);
        final List<ScannedPortal> portals = PortalFrameBuilder.build(level, dim, scan.portalBlocks());
        // Completeness comes only from the block query, not from frame grouping.
        return new DimensionPortals(dim, fullyInside(portals, center, radius),
            scan.complete());
    }

    private static DimensionPortals scanClient(final ClientLevel level,
                                               final ResourceKey<Level> dim,
                                               final BlockPos center,
                                               final int radius) {
        // Same widened query and trim as scanServer, limited to what the client level holds.
        final ClientPortalScanner.Result scan = ClientPortalScanner.scan(level, center,
            radius + PORTAL_MARGIN);
        final List<ScannedPortal> portals = PortalFrameBuilder.build(level, dim, scan.portalBlocks());
        return new DimensionPortals(dim, fullyInside(portals, center, radius),
            scan.complete());
    }

    /**
     * Keep only portals whose bounding box lies entirely inside {@code radius} of
     * {@code center} on the X and Z axes, so partially scanned frames are not used.
     */
    private static List<ScannedPortal> fullyInside(final List<ScannedPortal> portals,
                                                   final BlockPos center, final int radius) {
        // Bounds are inclusive, e.g. centre x 100 and radius 128 allow x from -28 to 228, so a
        // frame spanning 226 to 229 is dropped; Y is never checked.
        final List<ScannedPortal> kept = new ArrayList<>(portals.size());
        final int minX = center.getX() - radius;
        final int maxX = center.getX() + radius;
        final int minZ = center.getZ() - radius;
        final int maxZ = center.getZ() + radius;
        for (final ScannedPortal portal : portals) {
            final PortalRef ref = portal.ref();
            final BlockPos max = ref.maxCorner();
            if (ref.minCorner().getX() >= minX && max.getX() <= maxX
                && ref.minCorner().getZ() >= minZ && max.getZ() <= maxZ) {
                kept.add(portal);
            }
        }
        return kept;
    }

    /**
     * The square the current dimension is scanned over, derived from the nominal radius of the
     * other dimension.
     */
    private static int hostRadius(final int nominalOther) {
        // The result is never below 256: a nominal radius of 16 gives 256 and 300 gives 428.
        return Math.max(nominalOther, MAX_CLIENT_RADIUS) + HOST_MARGIN;
    }

    public static Optional<ServerLevel> levelFor(final MinecraftServer server,
                                                 final ResourceKey<Level> dim) {
        if (server == null) {
            return Optional.empty();
        }
        try {
            // A null level from the lookup also becomes empty through ofNullable.
            return Optional.ofNullable(server.getLevel(dim));
        } catch (final RuntimeException exception) {
            return Optional.empty();
        }
    }

    private static BlockPos playerAnchor(final Minecraft minecraft, final ClientLevel level) {
        if (minecraft.player != null) {
            return minecraft.player.blockPosition();
        }
        // With no player yet, the origin falls back to x and z of 0, at 64 blocks above the
        // minimum build height.
        return new BlockPos(0, level.getMinY() + 64, 0);
    }
}
