package com.priteno.portallink.core;

import static com.priteno.portallink.core.Portals.portal;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The banding of markers that share a column. */
class RangePlannerTest {
    /** Unlinked overworld portals at x 0, z 0, 2 wide, one per (min Y, height) pair. */
    private static List<RangeMarker> plan(int minY, int maxY, int... minYAndHeight) {
        List<ScannedPortal> portals = new ArrayList<>();
        for (int i = 0; i < minYAndHeight.length; i += 2) {
            portals.add(portal(Level.OVERWORLD, 0, minYAndHeight[i], 0, Direction.Axis.X, 2, minYAndHeight[i + 1]));
        }
        PortalSnapshot snapshot = new PortalSnapshot(Level.OVERWORLD, null, null,
            LinkageResolver.resolveAll(portals, List.of(), 0.125, 16, null, true), List.of(), false, true, 1L);
        return RangePlanner.plan(snapshot, LinkGroups.of(snapshot), minY, maxY);
    }

    private static List<String> bands(List<RangeMarker> markers) {
        return markers.stream().map(marker -> marker.bottomY() + ".." + marker.topY()).toList();
    }

    @Test
    void ownersInOneColumnSplitTheSpanAtTheirMidpoints() {
        // Owners at 11.5 and 101.5 in the span -63 to 318.
        assertEquals(List.of("-63.0..56.5", "56.5..318.0"), bands(plan(-64, 319, 100, 3, 10, 3)));
    }

    @Test
    void bandsThinnerThanABlockAreDroppedButTheFirstTakesTheWholeSpan() {
        // Owners at 11.5, 12.0 and 12.5: the middle band is half a block.
        assertEquals(List.of("-63.0..11.75", "12.25..318.0"), bands(plan(-64, 319, 10, 3, 11, 2, 12, 1)));
        // Owners below the span: the first band would be empty, so it spans everything.
        assertEquals(List.of("-63.0..318.0", "-63.0..318.0"), bands(plan(-64, 319, -100, 3, -90, 3)));
        assertEquals(List.of(), plan(5, 6, 10, 3));
    }
}
