/*
 * Stand-in for Minecraft's block list (stubs/): only the blocks Portal Link looks at.
 */
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block NETHER_PORTAL = new Block("nether_portal");

    private Blocks() {
    }
}
