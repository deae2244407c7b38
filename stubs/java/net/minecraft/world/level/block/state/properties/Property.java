/*
 * Stand-in for Minecraft's block state property (stubs/).
 */
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name, Class<T> type) {
}
