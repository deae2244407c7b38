/*
 * Stand-in for Minecraft's ServerLevel (stubs/): the world of one dimension as the server holds
 * it, every chunk of it, with the point-of-interest index kept up to date as blocks are set.
 */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(ResourceKey<Level> dimension) {
        // The nether spans Y 0 to 255, the overworld Y -64 to 319.
        super(dimension, NETHER.equals(dimension) ? 0 : -64, NETHER.equals(dimension) ? 256 : 384, new WorldBorder());
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    /** The chunk at these chunk coordinates, generated empty on first use. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(LevelChunk.key(chunkX, chunkZ), key -> new LevelChunk(getMinY(), getHeight()));
    }

    @Override
    protected LevelChunk chunkAt(int chunkX, int chunkZ) {
        return chunks.get(LevelChunk.key(chunkX, chunkZ));
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) {
            return false;
        }
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        poiManager.update(pos, state);
        return true;
    }
}
