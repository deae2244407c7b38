/*
 * Turns a loose set of portal block positions into portal frames. build collapses the input by
 * packed position, then floodFill grows each unvisited block into a face-connected group of real
 * nether portal blocks. All groups share one visited set, so no block lands in two groups, and
 * toPortal turns each group into a PortalRef with its block list. The level must still hold the
 * blocks when this runs, because both flood filling and axis detection read block states.
 */
package com.priteno.portallink.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * 将传送门方块分组为传送门框体。
 */
public final class PortalFrameBuilder {
    /**
     * A frame larger than this on either side is stored as 1 by 1 rather than clamped to 21.
     */
    private static final int MAX_EXTENT = PortalRef.MAX_SIZE;

    private PortalFrameBuilder() {
    }

    /**
     * 以给定方块为种子，沿六个方向泛洪相连的传送门方块；
     * 若宽或高超过 21 格，则该框体尺寸记为 1×1。
     * 结果按最小角的 X、Z、Y 排序。
     *
     * @param level          用于检查位置是否真的是下界传送门方块。
     * @param dimension      用于构造 {@link PortalRef#dimension()}。
     * @param portalBlocks   候选传送门方块位置。
     */
    public static List<ScannedPortal> build(Level level, ResourceKey<Level> dimension,
                                            Iterable<BlockPos> portalBlocks) {
        // Keying by the packed long drops duplicate positions and allows constant-time neighbour
        // lookups; immutable() keeps mutable positions from being stored.
        Map<Long, BlockPos> byPacked = new HashMap<>();
        for (BlockPos pos : portalBlocks) {
            byPacked.put(pos.asLong(), pos.immutable());
        }

        Set<Long> visited = new HashSet<>();
        List<ScannedPortal> result = new ArrayList<>();
        // HashMap order is unspecified, so the final sort is what makes the output order
        // repeatable.
        for (Map.Entry<Long, BlockPos> entry : byPacked.entrySet()) {
            if (visited.contains(entry.getKey()) || !isPortalBlock(level, entry.getValue())) {
                continue;
            }
            List<BlockPos> component = floodFill(level, byPacked, visited, entry.getValue());
            ScannedPortal portal = toPortal(level, dimension, component);
            if (portal != null) {
                result.add(portal);
            }
        }

        // The sort compares min corner X, then Z, then Y; for example, corners (0,70,5) and
        // (0,60,9) tie on X and are ordered by Z, so the one at Z 5 comes first.
        result.sort(Comparator.<ScannedPortal>comparingInt(p -> p.ref().minCorner().getX())
                .thenComparingInt(p -> p.ref().minCorner().getZ())
                .thenComparingInt(p -> p.ref().minCorner().getY()));
        return result;
    }

    private static List<BlockPos> floodFill(Level level, Map<Long, BlockPos> byPacked,
                                            Set<Long> visited, BlockPos start) {
        List<BlockPos> component = new ArrayList<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // Marking the start before the loop stops its own neighbours from queueing it again.
        visited.add(start.asLong());

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            component.add(current);
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = current.relative(direction);
                long packed = neighbour.asLong();
                // Only positions from the input set are followed, so the flood never spreads
                // beyond what the caller supplied.
                if (visited.contains(packed) || !byPacked.containsKey(packed)) {
                    continue;
                }
                // A listed position that no longer holds a portal block is skipped here and is not
                // marked visited.
                if (!isPortalBlock(level, neighbour)) {
                    continue;
                }
                visited.add(packed);
                queue.add(neighbour);
            }
        }
        return component;
    }

    private static boolean isPortalBlock(Level level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.NETHER_PORTAL);
    }

    private static ScannedPortal toPortal(Level level, ResourceKey<Level> dimension,
                                          List<BlockPos> component) {
        if (component.isEmpty()) {
            return null;
        }
        BlockPos first = component.get(0);
        BlockState state = level.getBlockState(first);
        // The axis is read from the first block only and defaults to X when the state has no
        // horizontal axis.
        Direction.Axis axis = state.getOptionalValue(BlockStateProperties.HORIZONTAL_AXIS)
                .orElse(Direction.Axis.X);

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : component) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }

        // Width is measured along the axis: an X-axis group spanning X 3 to 6 is 4 wide, whatever
        // its Z spread.
        int width = axis == Direction.Axis.X ? maxX - minX + 1 : maxZ - minZ + 1;
        int height = maxY - minY + 1;
        // For example, a 22-wide group becomes 1 by 1, while its block list still keeps every
        // block.
        if (width > MAX_EXTENT || height > MAX_EXTENT) {
            width = 1;
            height = 1;
        }

        BlockPos minCorner = new BlockPos(minX, minY, minZ);
        PortalRef ref = new PortalRef(dimension, axis, minCorner, width, height);
        // The full block list is kept alongside the ref, since the resolver measures distance to
        // every block.
        return new ScannedPortal(ref, component);
    }
}
