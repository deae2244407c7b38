/*
 * Stand-in for Minecraft's point-of-interest type (stubs/).
 */
package net.minecraft.world.entity.ai.village.poi;

public record PoiType(String name) {
}
