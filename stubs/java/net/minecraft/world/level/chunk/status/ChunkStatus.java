/*
 * Stand-in for Minecraft's chunk status (stubs/): only the fully loaded status.
 */
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
