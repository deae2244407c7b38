/*
 * Test helper: portals built the way PortalFrameBuilder builds them, with every block listed.
 */
package com.priteno.portallink.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Builds portals for tests, one block per cell of the frame.
 */
final class Portals {
    private Portals() {
    }

    /**
     * Blocks are listed column by column: each step along the width adds every height above it.
     * Any axis other than X runs along Z, and x, y, z is the minimum corner.
     */
    static ScannedPortal portal(ResourceKey<Level> dimension, int x, int y, int z, Direction.Axis axis,
                                int width, int height) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int along = 0; along < width; along++) {
            for (int up = 0; up < height; up++) {
                blocks.add(axis == Direction.Axis.X ? new BlockPos(x + along, y + up, z) : new BlockPos(x, y + up, z + along));
            }
        }
        return new ScannedPortal(new PortalRef(dimension, axis, new BlockPos(x, y, z), width, height), blocks);
    }

    static ScannedPortal overworld(int x, int y, int z) {
        // A 2-wide, 3-tall X frame, the shape used by most rules tests.
        return portal(Level.OVERWORLD, x, y, z, Direction.Axis.X, 2, 3);
    }

    static ScannedPortal nether(int x, int y, int z) {
        return portal(Level.NETHER, x, y, z, Direction.Axis.X, 2, 3);
    }
}
