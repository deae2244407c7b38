/*
 * Stand-in for Minecraft's ClientLevel (stubs/): the client's copy of one dimension, holding only
 * the chunks its chunk cache has received.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource;

    /** world is the level the server sends chunks from; viewDistance is in chunks. */
    public ClientLevel(ServerLevel world, int viewDistance) {
        super(world.dimension(), world.getMinY(), world.getHeight(), world.getWorldBorder());
        this.chunkSource = new ClientChunkCache(world, viewDistance);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    protected LevelChunk chunkAt(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
    }
}
