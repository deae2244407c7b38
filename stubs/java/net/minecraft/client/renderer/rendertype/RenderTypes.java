/*
 * Stand-in for Minecraft's render types (stubs/).
 */
package net.minecraft.client.renderer.rendertype;

/**
 * Offers only the debug quads type.
 */
public final class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private RenderTypes() {
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
