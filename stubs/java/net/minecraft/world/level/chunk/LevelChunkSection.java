/*
 * Stand-in for Minecraft's chunk section (stubs/): 16x16x16 block states with a palette of the
 * states it holds, so a reader can skip a section that cannot hold what it looks for.
 */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    /** Null until a block other than air is set. */
    private BlockState[] states;
    /** Each non-air state held, with how many blocks hold it. */
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        if (!old.is(Blocks.AIR)) {
            palette.computeIfPresent(old, (key, count) -> count == 1 ? null : count - 1);
        }
        if (states == null) {
            states = new BlockState[4096];
        }
        boolean air = state.is(Blocks.AIR);
        states[index(x, y, z)] = air ? null : state;
        if (!air) {
            palette.merge(state, 1, Integer::sum);
        }
    }

    public boolean hasOnlyAir() {
        return palette.isEmpty();
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        return palette.keySet().stream().anyMatch(predicate);
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }
}
