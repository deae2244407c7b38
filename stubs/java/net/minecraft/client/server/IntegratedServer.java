/*
 * Stand-in for Minecraft's integrated server (stubs/): the singleplayer server inside the client.
 */
package net.minecraft.client.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Map<ResourceKey<Level>, ServerLevel> levels) {
        super(levels);
    }
}
