package com.priteno.portallink.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.priteno.portallink.core.LinkGroups;
import com.priteno.portallink.core.LinkStatus;
import com.priteno.portallink.core.LinkageResolver;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.core.PortalSnapshot;
import com.priteno.portallink.core.RangeMarker;
import com.priteno.portallink.core.ScannedPortal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules of link groups and of their colours. */
class LinkGroupsTest {
    private static ScannedPortal portal(ResourceKey<Level> dimension, int x, int z) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int up = 0; up < 3; up++) {
            blocks.add(new BlockPos(x, 64 + up, z));
            blocks.add(new BlockPos(x + 1, 64 + up, z));
        }
        return new ScannedPortal(new PortalRef(dimension, Direction.Axis.X, new BlockPos(x, 64, z), 2, 3), blocks);
    }

    private static final ScannedPortal A = portal(Level.OVERWORLD, 0, 0);
    private static final ScannedPortal B = portal(Level.OVERWORLD, 40, 0);
    private static final ScannedPortal C = portal(Level.OVERWORLD, 400, 400);
    private static final ScannedPortal D = portal(Level.OVERWORLD, -80, -80);
    private static final ScannedPortal N = portal(Level.NETHER, 0, 0);
    private static final ScannedPortal M = portal(Level.NETHER, -10, -10);

    /** The snapshot the scan service would assemble for these portals. */
    private static PortalSnapshot snapshot(List<ScannedPortal> here, List<ScannedPortal> there) {
        List<PortalEntry> forward = LinkageResolver.resolveAll(here, there, 0.125, 16, null, true);
        List<PortalEntry> backward = LinkageResolver.resolveAll(there, here, 8.0, 128, null, true);
        return new PortalSnapshot(Level.OVERWORLD, null, null, LinkageResolver.applyConflicts(forward, backward),
            LinkageResolver.applyConflicts(backward, forward), true, true, 1L);
    }

    @Test
    void portalsJoinedByMatchesInEitherDirectionShareOneGroup() {
        LinkGroups groups = LinkGroups.of(snapshot(List.of(D, A, B, C), List.of(M, N)));

        // B only matches N, and N only matches A: all three are one group, keyed the same in any order.
        String group = "overworld@0,64,0\u0001overworld@40,64,0\u0001the_nether@0,64,0";
        assertEquals(List.of(group, group, group), List.of(groups.groupOf(A.key()), groups.groupOf(B.key()),
            groups.groupOf(N.key())));
        assertEquals(group, LinkGroups.of(snapshot(List.of(B, A), List.of(N))).groupOf(B.key()));
        assertEquals(C.key(), groups.groupOf(C.key()));
        assertEquals("the_nether@9,64,9", groups.groupOf("the_nether@9,64,9"));
    }

    @Test
    void eachGroupHasAColourOfItsOwnAndLonePortalsTheirDimensions() {
        PortalSnapshot snapshot = snapshot(List.of(D, A, B, C), List.of(M, N));
        LinkGroups groups = LinkGroups.of(snapshot);
        LinkColorAssigner colors = new LinkColorAssigner(snapshot, groups);
        List<PortalEntry> entries = snapshot.entries();

        int pairOne = colors.colorOf(entries.get(0), groups);
        int pairTwo = colors.colorOf(entries.get(1), groups);
        assertNotEquals(pairOne, pairTwo);
        assertEquals(0xFF, pairOne >>> 24);
        assertEquals(pairOne, colors.colorOf(snapshot.otherEntries().get(0), groups));
        assertEquals(PortalPalette.CONFLICT, colors.colorOf(entries.get(2), groups));
        assertEquals(PortalPalette.OVERWORLD, colors.colorOf(entries.get(3), groups));
        assertEquals(PortalPalette.UNKNOWN, colors.colorOf(entries.get(3).withStatus(LinkStatus.UNKNOWN), groups));

        assertEquals(pairTwo, colors.colorOf(marker(groups.groupOf(N.key()), true)));
        assertEquals(PortalPalette.NETHER, colors.colorOf(marker("the_nether@9,64,9", true)));
    }

    private static RangeMarker marker(String groupKey, boolean nether) {
        return new RangeMarker(Vec3.ZERO, 8, 0, 64, BlockPos.containing(0, 0, 0), nether, true, groupKey);
    }
}
