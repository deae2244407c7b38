/*
 * Checks that the client-side scanner finds nether portal blocks inside a square around a
 * position, at any height. It also checks that the result says whether every chunk of that square
 * was loaded on the client. A server level is filled with four portal blocks, and a client level
 * with view distance 2 is centred on chunk 0, 0.
 */
package com.priteno.portallink.client.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The client reader: portal blocks of the square at every height, from the chunks the client holds. */
class ClientPortalScannerTest {
    @Test
    void findsPortalBlocksInTheSquareAndTellsWhetherEveryChunkWasHeld() {
        ServerLevel world = new ServerLevel(Level.OVERWORLD);
        for (BlockPos pos : new BlockPos[] {new BlockPos(3, -60, 4), new BlockPos(-20, 300, 20),
            new BlockPos(21, 64, 0), new BlockPos(0, 64, 40)}) {
            // The heights -60 and 300 lie far from y 64, to show the scan is not limited to a band
            // around the centre.
            world.setBlockAndUpdate(pos, Blocks.NETHER_PORTAL.defaultBlockState());
        }
        ClientLevel level = new ClientLevel(world, 2);
        level.getChunkSource().updateViewCenter(0, 0);

        ClientPortalScanner.Result held = ClientPortalScanner.scan(level, new BlockPos(0, 64, 0), 20);
        // A radius of 20 covers x and z from -20 to 20. It takes (3, 4) and the edge block (-20,
        // 20), but not x 21 or z 40.
        assertEquals(Set.of(new BlockPos(3, -60, 4), new BlockPos(-20, 300, 20)), new HashSet<>(held.portalBlocks()));
        assertTrue(held.complete());

        // Radius 48 reaches chunks the client does not hold. All four blocks are still found, but
        // the result is marked incomplete.
        ClientPortalScanner.Result partial = ClientPortalScanner.scan(level, new BlockPos(0, 64, 0), 48);
        assertEquals(4, partial.portalBlocks().size());
        assertFalse(partial.complete());
    }
}
