/*
 * Describes one portal frame by dimension, horizontal axis, minimum corner and clamped size, and
 * derives its corners, bounds, centres and a string key from those values alone. The key is what
 * other types use to identify portals when merging and checking symmetry.
 */
package com.priteno.portallink.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 一个已检测到的传送门。身份由 {@code (dimension, minCorner)} 决定；
 * {@code axis}、{@code width}、{@code height} 描述框体，
 * 宽高始终被钳制在 1 到 {@link #MAX_SIZE} 之间。
 *
 * {@code axis} 永远不是 {@code Y}（构造时拒绝）：
 * {@code X} → 宽度沿 +X；{@code Z} → 宽度沿 +Z。
 */
public record PortalRef(ResourceKey<Level> dimension, Direction.Axis axis,
                        BlockPos minCorner, int width, int height) {
    /** 宽度与高度的上限。 */
    public static final int MAX_SIZE = 21;

    public PortalRef {
        if (axis == Direction.Axis.Y) {
            throw new IllegalArgumentException("a nether portal cannot span the Y axis");
        }
        // Out-of-range sizes are clamped, not rejected: 0 becomes 1 and 30 becomes 21.
        width = Math.max(1, Math.min(width, MAX_SIZE));
        height = Math.max(1, Math.min(height, MAX_SIZE));
    }

    /** 框体的最大角落方块。 */
    public BlockPos maxCorner() {
        // Width runs along the axis only: axis X, width 4 and height 5 at (0, 70, 0) give a max
        // corner of (3, 74, 0).
        int dx = axis == Direction.Axis.X ? width - 1 : 0;
        int dz = axis == Direction.Axis.Z ? width - 1 : 0;
        return minCorner.offset(dx, height - 1, dz);
    }

    /** 包围框（最小角 → 最大角）。 */
    public AABB bounds() {
        BlockPos max = maxCorner();
        return new AABB(
                minCorner.getX(), minCorner.getY(), minCorner.getZ(),
                max.getX() + 1D, max.getY() + 1D, max.getZ() + 1D);
    }

    /** 包围框在维度坐标系中的中心。 */
    public Vec3 center() {
        // Uses block edges, so for the example above the centre is (2.0, 72.5, 0.5).
        return bounds().getCenter();
    }

    /** 框体方块的整数中心。 */
    public BlockPos centerPos() {
        BlockPos max = maxCorner();
        // Integer division truncates toward zero, so X from 0 to 3 gives 1, while X from -5 to -2
        // gives -7 / 2 = -3.
        return new BlockPos(
                (minCorner.getX() + max.getX()) / 2,
                (minCorner.getY() + max.getY()) / 2,
                (minCorner.getZ() + max.getZ()) / 2);
    }

    /** 包围框的水平中心，位于其顶部。 */
    public Vec3 topCenter() {
        BlockPos max = maxCorner();
        // For the same example this is (2.0, 75.0, 0.5), on the top face of the highest row.
        return new Vec3(
                (minCorner.getX() + max.getX() + 1D) * 0.5D,
                max.getY() + 1D,
                (minCorner.getZ() + max.getZ() + 1D) * 0.5D);
    }

    public boolean isNether() {
        return Level.NETHER.equals(dimension);
    }

    public int blockCount() {
        return width * height;
    }

    /** 确定性标识：{@code "<dimensionPath>@<minX>,<minY>,<minZ>"}。 */
    public String key() {
        // Only the path of the dimension id is used, followed by the min corner, so two refs with
        // the same dimension and min corner share a key even if their axis or size differ.
        return dimension.identifier().getPath()
                + "@" + minCorner.getX() + "," + minCorner.getY() + "," + minCorner.getZ();
    }

    public BlockPos anchorPos() {
        // Same value as centerPos.
        return centerPos();
    }
}
