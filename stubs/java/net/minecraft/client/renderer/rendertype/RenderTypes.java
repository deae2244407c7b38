/*
 * Stand-in for Minecraft's render types (stubs/).
 */
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");

    private RenderTypes() {
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }
}
