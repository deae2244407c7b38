/*
 * Checks the rules the scan rests on, each directly on hand-built portals from Portals. These are
 * resolving a portal against candidates in the other dimension, marking one-way links as
 * conflicts, grouping touching portal blocks into frames, mapping coordinates between dimensions,
 * and merging two dimension results. Resolving and conflict marking are chained as the scan uses
 * them: resolveAll in both directions, then applyConflicts over the two lists.
 */
package com.priteno.portallink.core;

import static com.priteno.portallink.core.Portals.nether;
import static com.priteno.portallink.core.Portals.overworld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.border.WorldBorder;

import org.junit.jupiter.api.Test;

/** The rules the scan rests on: resolving, conflicts, frame grouping, mapping and merging. */
class LinkageRulesTest {
    /**
     * The overworld-to-nether scale; the nether-to-overworld direction uses its reciprocal, 8.0.
     */
    private static final double TO_NETHER = 0.125;

    @Test
    void resolverPicksTheCandidateOwningTheNearestBlockInsideTheSquare() {
        ScannedPortal source = overworld(80, 64, 0);           // centre 80, 65, 0 -> anchor 10, 65, 0
        ScannedPortal far = nether(20, 64, 0);                 // nearest block x 20: 10 away
        ScannedPortal near = nether(2, 64, 0);                 // nearest block x 3: 7 away
        ScannedPortal outside = nether(30, 64, 0);             // beyond the 16-block square

        // The search square here is 16 blocks and there is no border. "outside" spans x 30 to 31,
        // at least 20 from the anchor, so it can never be picked.
        PortalEntry entry = LinkageResolver.resolve(source, List.of(far, near, outside), TO_NETHER, 16, null, true);

        assertSame(near, entry.matched());
        assertEquals(new BlockPos(3, 65, 0), entry.matchedHit());
        assertEquals(LinkStatus.LINKED, entry.status());
        assertEquals(7.0, entry.matchedDistance());

        PortalEntry open = LinkageResolver.resolve(source, List.of(outside), TO_NETHER, 16, null, true);
        assertNull(open.matched());
        assertEquals(LinkStatus.WILL_CREATE, open.status());
        // With no candidate in the square the status becomes WILL_CREATE and the target is the
        // mapped anchor itself.
        assertEquals(new BlockPos(10, 65, 0), open.targetAnchor());
    }

    @Test
    void resolverPrefersTheLowerBlockAtEqualDistanceAndClampsToTheBorder() {
        ScannedPortal source = overworld(0, 64, 0);            // anchor 0, 65, 0
        ScannedPortal upper = nether(0, 66, 5);                // block 0, 66, 5
        ScannedPortal lower = nether(0, 62, 5);                // block 0, 64, 5: same distance, lower
        assertSame(lower, LinkageResolver.resolve(source, List.of(upper, lower), TO_NETHER, 16, null, true).matched());

        WorldBorder border = new WorldBorder();
        border.setSize(100);
        PortalEntry clamped = LinkageResolver.resolve(overworld(4000, 64, -4000), List.of(), TO_NETHER, 16, border, true);
        // Border size 100 around 0 spans -50 to 50. The anchor 500, 65, -500 (4000 * 0.125) is
        // clamped to 49 on the upper side and -50 on the lower side.
        assertEquals(new BlockPos(49, 65, -50), clamped.targetAnchor());
    }

    @Test
    void conflictsMarkOneWayLinksOnly() {
        ScannedPortal a = overworld(0, 64, 0);
        ScannedPortal b = overworld(40, 64, 0);
        ScannedPortal c = overworld(400, 64, 0);
        ScannedPortal n = nether(0, 64, 0);
        // Forward with scale 0.125 and radius 16: A and B (centre x 41 maps to 5) both reach N,
        // while C maps to x 50 and finds nothing.
        List<PortalEntry> forward = LinkageResolver.resolveAll(List.of(a, b, c), List.of(n), TO_NETHER, 16, null, true);
        // Backward with scale 8 and radius 128, N resolves to A only, so B's link to N is not
        // returned.
        List<PortalEntry> backward = LinkageResolver.resolveAll(List.of(n), List.of(a, b, c), 8.0, 128, null, true);

        // Only matched entries can become conflicts; C keeps WILL_CREATE.
        List<PortalEntry> marked = LinkageResolver.applyConflicts(forward, backward);

        assertEquals(List.of(LinkStatus.LINKED, LinkStatus.CONFLICT, LinkStatus.WILL_CREATE),
            marked.stream().map(PortalEntry::status).toList());
        // A match whose target has no entry of its own is one-way too.
        assertEquals(LinkStatus.CONFLICT, LinkageResolver.applyConflicts(forward, List.of()).get(0).status());
    }

    @Test
    void frameBuilderGroupsTouchingPortalBlocksIntoSizedFrames() {
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        BlockState alongZ = Blocks.NETHER_PORTAL.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.Z);
        List<BlockPos> blocks = new ArrayList<>();
        for (ScannedPortal portal : List.of(Portals.portal(Level.OVERWORLD, 10, 64, 0, Direction.Axis.Z, 3, 4),
            Portals.portal(Level.OVERWORLD, 0, 70, 0, Direction.Axis.Z, 22, 2))) {
            for (BlockPos pos : portal.blocks()) {
                level.setBlockAndUpdate(pos, alongZ);
                blocks.add(pos);
            }
        }

        // The 3-wide, 4-tall Z frame at 10 64 0 and the 22-wide, 2-tall frame at 0 70 0 are placed
        // as separate groups, since they touch nowhere.
        List<ScannedPortal> frames = PortalFrameBuilder.build(level, Level.OVERWORLD, blocks);

        assertEquals(2, frames.size());
        PortalRef oversized = frames.get(0).ref();
        assertEquals(List.of(new BlockPos(0, 70, 0), 1, 1, 44),
            List.of(oversized.minCorner(), oversized.width(), oversized.height(), frames.get(0).blocks().size()));
        PortalRef zFrame = frames.get(1).ref();
        assertEquals(List.of(Direction.Axis.Z, new BlockPos(10, 64, 0), 3, 4, new BlockPos(10, 67, 2)),
            List.of(zFrame.axis(), zFrame.minCorner(), zFrame.width(), zFrame.height(), zFrame.maxCorner()));
    }

    @Test
    void mappingFloorsScaledCoordinatesAndKeepsY() {
        // -20 * 0.125 = -2.5 becomes -3, so the mapping floors rather than truncating toward zero,
        // which would give -2.
        assertEquals(new BlockPos(12, 64, -3), LinkageMath.mapToDestination(new BlockPos(100, 64, -20), TO_NETHER));
        // Mapping back divides by the scale: -10 / 0.125 = -80 and 12 / 0.125 = 96.
        assertEquals(new BlockPos(-80, 64, 96), LinkageMath.mapBackToSource(new BlockPos(-10, 64, 12), TO_NETHER));
        assertEquals(Level.OVERWORLD, LinkageMath.targetDimension(Level.NETHER));
        assertEquals(8.0, LinkageMath.scaleBetween(Level.NETHER, Level.OVERWORLD));
    }

    @Test
    void plusMergesByKeyAndStaysCompleteOnlyWhenBothAre() {
        DimensionPortals first = new DimensionPortals(Level.NETHER, List.of(nether(0, 64, 0)), true);
        DimensionPortals second = new DimensionPortals(Level.NETHER,
            List.of(nether(0, 64, 0), nether(5, 64, 5)), false);

        DimensionPortals merged = first.plus(second);

        // The shared key the_nether@0,64,0 appears once, and the first side's portals come first.
        assertEquals(List.of("the_nether@0,64,0", "the_nether@5,64,5"),
            merged.portals().stream().map(ScannedPortal::key).toList());
        assertFalse(merged.complete());
        // Adding an empty result returns the same instance, not a copy.
        assertSame(first, first.plus(DimensionPortals.empty(Level.NETHER)));
    }
}
