/*
 * Stand-in for Minecraft's Level (stubs/): a dimension with its build height, world border and
 * the chunks it holds; a block in a chunk it does not hold reads as air.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));

    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final WorldBorder border;

    protected Level(ResourceKey<Level> dimension, int minY, int height, WorldBorder border) {
        this.dimension = dimension;
        this.minY = minY;
        this.height = height;
        this.border = border;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinY() {
        return minY;
    }

    /** The highest block Y, inclusive. */
    public int getMaxY() {
        return minY + height - 1;
    }

    public int getHeight() {
        return height;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /** The chunk at these chunk coordinates, or null when this level does not hold it. */
    protected abstract LevelChunk chunkAt(int chunkX, int chunkZ);

    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < minY || pos.getY() > getMaxY()) {
            return Blocks.AIR.defaultBlockState();
        }
        LevelChunk chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }
}
