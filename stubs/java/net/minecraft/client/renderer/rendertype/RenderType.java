/*
 * Stand-in for Minecraft's RenderType (stubs/): a name.
 */
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
