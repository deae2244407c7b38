/*
 * Stateless helpers that convert positions between the Overworld and Nether coordinate systems,
 * pick the paired dimension and its search radius, and build, test and order search squares. Every
 * non-Nether dimension is treated as scale 1 and paired with the Nether, while the Nether is scale
 * 8 and paired with the Overworld. The resolver uses these to map a portal centre to an anchor,
 * clamp it to the border, and pick the nearest candidate inside the square.
 */
package com.priteno.portallink.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 联动搜索中无加载且确定性的数学运算。
 *
 * <p>这里使用固定的传送门匹配比例：
 * 主世界为 {@code 1.0}，下界为 {@code 8.0}。</p>
 */
public final class LinkageMath {
    /** 目标为下界时的搜索半径（下界坐标）。 */
    public static final int RADIUS_TO_NETHER = 16;
    /** 目标为主世界时的搜索半径（主世界坐标）。 */
    public static final int RADIUS_TO_OVERWORLD = 128;
    /** 玩家半宽。 */
    public static final double PLAYER_HALF_WIDTH = 0.3D;

    private LinkageMath() {
    }

    /**
     * 传送门半宽加玩家半宽；宽度为负时按 0 计算。
     */
    public static double contactMargin(double portalWidth) {
        // For example, a 2-wide portal gives 1.0 + 0.3 = 1.3.
        double halfWidth = Math.max(0D, portalWidth) * 0.5D;
        return halfWidth + PLAYER_HALF_WIDTH;
    }

    /** {@code sourceScale / destinationScale}。 */
    public static double coordinateScale(double sourceScale, double destinationScale) {
        // Overworld to Nether gives 1 / 8 = 0.125, and Nether to Overworld gives 8 / 1 = 8.
        return sourceScale / destinationScale;
    }

    public static double defaultCoordinateScale(ResourceKey<Level> dimension) {
        return isNetherDimension(dimension) ? 8.0D : 1.0D;
    }

    public static double scaleBetween(ResourceKey<Level> source, ResourceKey<Level> destination) {
        return coordinateScale(
                defaultCoordinateScale(source),
                defaultCoordinateScale(destination));
    }

    public static boolean isNetherDimension(ResourceKey<Level> dimension) {
        return Level.NETHER.equals(dimension);
    }

    /** 下界的配对目标是主世界，其余维度的配对目标是下界。 */
    public static ResourceKey<Level> targetDimension(ResourceKey<Level> dimension) {
        return isNetherDimension(dimension) ? Level.OVERWORLD : Level.NETHER;
    }

    /** 搜索半径以目标坐标系为单位。 */
    public static int radiusForDestination(ResourceKey<Level> destination) {
        return isNetherDimension(destination) ? RADIUS_TO_NETHER : RADIUS_TO_OVERWORLD;
    }

    public static Vec3 mapToDestination(Vec3 source, double scale) {
        // Only X and Z are scaled; Y is kept as is.
        return new Vec3(source.x * scale, source.y, source.z * scale);
    }

    public static BlockPos mapToDestination(BlockPos source, double scale) {
        // BlockPos.containing floors, so (100, 64, -20) at scale 0.125 becomes (12.5, 64, -2.5)
        // and lands on block (12, 64, -3).
        return BlockPos.containing(source.getX() * scale, source.getY(), source.getZ() * scale);
    }

    public static Vec3 mapBackToSource(Vec3 destination, double scale) {
        // A scale whose magnitude is below 1e-6 is treated as 1, so the division is never by a
        // near-zero value.
        double safe = Math.abs(scale) < 1.0E-6D ? 1.0D : scale;
        return new Vec3(destination.x / safe, destination.y, destination.z / safe);
    }

    public static BlockPos mapBackToSource(BlockPos destination, double scale) {
        double safe = Math.abs(scale) < 1.0E-6D ? 1.0D : scale;
        return BlockPos.containing(destination.getX() / safe, destination.getY(), destination.getZ() / safe);
    }

    public static BlockPos clampToBorder(BlockPos pos, WorldBorder border) {
        // Without a border the position is passed through unclamped.
        if (border == null) {
            return pos;
        }
        return border.clampToBounds(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * 搜索盒用 {@code AABB}：X、Z 为边长 {@code (2r+1)} 的方形，Y 从 {@code minY} 到 {@code maxY}。
     */
    public static AABB searchColumn(BlockPos center, int radius, int minY, int maxY) {
        // The max sides add 1 so the box covers whole blocks: radius 16 around X = 10 spans X from
        // -6 up to 27, which is 33 blocks wide.
        return new AABB(
                center.getX() - radius,
                minY,
                center.getZ() - radius,
                center.getX() + radius + 1D,
                maxY,
                center.getZ() + radius + 1D);
    }

    /**
     * 检查使用 Chebyshev（切比雪夫）方形，而不是欧氏圆。
     */
    public static boolean isInsideSearchSquare(BlockPos candidate, BlockPos origin, int radius) {
        // Y is ignored and both bounds are inclusive, so a block exactly radius blocks away on X
        // and Z still counts as inside.
        return Math.abs(candidate.getX() - origin.getX()) <= radius
                && Math.abs(candidate.getZ() - origin.getZ()) <= radius;
    }

    /**
     * 选择排序：先按到原点的欧氏平方距离，再按 Y。
     */
    public static int compare(BlockPos a, BlockPos b, BlockPos origin) {
        // Distance here is three-dimensional, so the anchor's Y affects the choice; only equal
        // distances fall back to preferring the lower Y.
        int byDistance = Double.compare(a.distSqr(origin), b.distSqr(origin));
        return byDistance != 0 ? byDistance : Integer.compare(a.getY(), b.getY());
    }

    /** 与给定水平轴垂直的另一条水平轴。 */
    public static Direction.Axis normalAxis(Direction.Axis horizontalAxis) {
        // Any input other than X, including Y, yields X.
        return horizontalAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }
}
