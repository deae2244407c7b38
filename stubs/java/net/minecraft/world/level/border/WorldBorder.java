/*
 * Stand-in for Minecraft's world border (stubs/): a square around the origin that positions are
 * clamped into.
 */
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7;

    public void setSize(double size) {
        this.size = size;
    }

    public BlockPos clampToBounds(double x, double y, double z) {
        double half = size / 2.0;
        return BlockPos.containing(clamp(x, -half, half - 1.0), y, clamp(z, -half, half - 1.0));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
