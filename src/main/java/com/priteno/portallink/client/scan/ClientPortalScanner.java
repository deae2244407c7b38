/*
 * Collects nether-portal block positions within a square around a centre from the chunks the
 * client level holds, at every height. Sections whose palette cannot hold a portal block are
 * skipped without reading their blocks. The result is incomplete when a chunk of the square is
 * not loaded. PortalScanService calls it once per scan centre when there is no integrated server.
 */
package com.priteno.portallink.client.scan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Client-side reader. The client has no portal index, so it reads the block states of the chunks
 * it holds; a chunk it does not hold is skipped and marks the result incomplete.
 */
public final class ClientPortalScanner {

    private ClientPortalScanner() {
    }

    public record Result(List<BlockPos> portalBlocks, boolean complete) {
        public Result {
            portalBlocks = List.copyOf(portalBlocks);
        }
    }

    public static Result scan(final ClientLevel level, final BlockPos center, final int radius) {
        final int minX = center.getX() - radius;
        final int maxX = center.getX() + radius;
        final int minZ = center.getZ() - radius;
        final int maxZ = center.getZ() + radius;
        final List<BlockPos> found = new ArrayList<>();
        boolean complete = true;

        for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
            for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                final LevelChunk chunk = level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
                if (chunk == null) {
                    complete = false;
                    continue;
                }
                final LevelChunkSection[] sections = chunk.getSections();
                for (int index = 0; index < sections.length; index++) {
                    final LevelChunkSection section = sections[index];
                    // The palette tells whether a section can hold a portal block at all.
                    if (section.hasOnlyAir() || !section.maybeHas(state -> state.is(Blocks.NETHER_PORTAL))) {
                        continue;
                    }
                    collect(section, chunkX, chunkZ, level.getMinY() + (index << 4),
                        minX, maxX, minZ, maxZ, found);
                }
            }
        }
        return new Result(found, complete);
    }

    private static void collect(final LevelChunkSection section, final int chunkX, final int chunkZ,
                                final int bottomY, final int minX, final int maxX, final int minZ,
                                final int maxZ, final List<BlockPos> found) {
        for (int localX = 0; localX < 16; localX++) {
            final int x = (chunkX << 4) + localX;
            if (x < minX || x > maxX) {
                continue;
            }
            for (int localZ = 0; localZ < 16; localZ++) {
                final int z = (chunkZ << 4) + localZ;
                if (z < minZ || z > maxZ) {
                    continue;
                }
                for (int localY = 0; localY < 16; localY++) {
                    if (section.getBlockState(localX, localY, localZ).is(Blocks.NETHER_PORTAL)) {
                        found.add(new BlockPos(x, bottomY + localY, z));
                    }
                }
            }
        }
    }
}
