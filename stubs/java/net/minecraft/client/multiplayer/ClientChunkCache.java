/*
 * Stand-in for Minecraft's client chunk cache (stubs/): the chunks within view distance of the
 * view centre, shared with the world they came from so later block changes show.
 */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final ServerLevel world;
    private final int viewDistance;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ClientChunkCache(ServerLevel world, int viewDistance) {
        this.world = world;
        this.viewDistance = viewDistance;
    }

    /** The chunk if the client holds it, else null; create is ignored, as on the client. */
    public LevelChunk getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean create) {
        return loaded.get(LevelChunk.key(chunkX, chunkZ));
    }

    public void updateViewCenter(int chunkX, int chunkZ) {
        loaded.clear();
        for (int x = chunkX - viewDistance; x <= chunkX + viewDistance; x++) {
            for (int z = chunkZ - viewDistance; z <= chunkZ + viewDistance; z++) {
                loaded.put(LevelChunk.key(x, z), world.getChunk(x, z));
            }
        }
    }
}
