/*
 * Immutable description of a range marker: a horizontal square of half-size half around center
 * plus a vertical band, with owner, group and an existing flag carried along. The compact
 * constructor normalises the values, so every accessor can assume a bounded square and an ordered
 * band.
 */
package com.priteno.portallink.core;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * 传送门周围范围标记的纯数据表示：水平方形加一段高度带。
 */
public record RangeMarker(
        Vec3 center,
        double half,
        double bottomY,
        double topY,
        BlockPos ownerPos,
        boolean ownerIsNether,
        boolean existing,
        String groupKey
) {
    /** {@code half} 的上限。 */
    public static final double MAX_HALF = 2048D;

    public RangeMarker {
        // half is held within 0.5 to 2048; for example, 0 becomes 0.5 and 5000 becomes 2048.
        if (half < 0.5D) {
            half = 0.5D;
        }
        if (half > MAX_HALF) {
            half = MAX_HALF;
        }
        // A reversed band is swapped rather than rejected, so (70, 60) is stored as bottom 60 and
        // top 70.
        if (topY < bottomY) {
            double swap = bottomY;
            bottomY = topY;
            topY = swap;
        }
    }

    /**
     * {@code [center.x - half, center.x + half]} 覆盖的整数方块坐标范围（Z 同理）。
     */
    public int minBlockX() {
        // For example, center.x 10.5 and half 2 give floor(8.5) = 8 here and floor(12.5) = 12 for
        // the max, so blockWidth is 5.
        return (int) Math.floor(center.x - half);
    }

    public int maxBlockX() {
        return (int) Math.floor(center.x + half);
    }

    public int minBlockZ() {
        return (int) Math.floor(center.z - half);
    }

    public int maxBlockZ() {
        return (int) Math.floor(center.z + half);
    }

    public int blockWidth() {
        return (maxBlockX() - minBlockX()) + 1;
    }

    public int blockDepth() {
        return (maxBlockZ() - minBlockZ()) + 1;
    }

    public int blockCount() {
        return blockWidth() * blockDepth();
    }

    public double bandHeight() {
        return topY - bottomY;
    }

    /** 闭区间包含检查，X、Z 与高度带的边界都包含在内。 */
    public boolean contains(int blockX, int blockY, int blockZ) {
        // The integer Y is compared against the double band, so a band from 60.5 to 70 holds Y 61
        // through 70.
        return blockX >= minBlockX() && blockX <= maxBlockX()
                && blockZ >= minBlockZ() && blockZ <= maxBlockZ()
                && blockY >= bottomY && blockY <= topY;
    }

    /** 替换高度带，中心 Y 移到新高度带中点，保留水平中心与 {@code half}。 */
    public RangeMarker withBand(double newBottomY, double newTopY) {
        double mid = (newBottomY + newTopY) * 0.5D;
        // Going through the constructor means the new band is also clamped and reordered.
        return new RangeMarker(new Vec3(center.x, mid, center.z), half,
                newBottomY, newTopY,
                ownerPos, ownerIsNether, existing, groupKey);
    }
}
