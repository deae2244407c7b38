/*
 * Stand-in for Minecraft's LevelChunk (stubs/): a 16-wide column of 16-high sections.
 */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final int minY;
    private final LevelChunkSection[] sections;

    public LevelChunk(int minY, int height) {
        this.minY = minY;
        this.sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    /** The key of a chunk position, X in the low and Z in the high 32 bits. */
    public static long key(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFFFFFFL) | (chunkZ & 0xFFFFFFFFL) << 32;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public BlockState getBlockState(BlockPos pos) {
        int local = pos.getY() - minY;
        return sections[local >> 4].getBlockState(pos.getX() & 15, local & 15, pos.getZ() & 15);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        int local = pos.getY() - minY;
        sections[local >> 4].setBlockState(pos.getX() & 15, local & 15, pos.getZ() & 15, state);
    }
}
