/*
 * Stand-in for Minecraft's point-of-interest manager (stubs/): the index of a server level's
 * nether portal blocks, kept as blocks are set and checked against the level when asked.
 */
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PoiManager {
    private static final Holder<PoiType> NETHER_PORTAL =
        new Holder.Reference<>(PoiTypes.NETHER_PORTAL, new PoiType("nether_portal"));

    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public enum Occupancy {
        ANY
    }

    /** Keeps the index in step with a block that was just set. */
    public void update(BlockPos pos, BlockState state) {
        if (state.is(Blocks.NETHER_PORTAL)) {
            records.put(pos, new PoiRecord(pos, NETHER_PORTAL));
        } else {
            records.remove(pos);
        }
    }

    /** Drops the records in the square whose block no longer holds their point of interest. */
    public void ensureLoadedAndValid(Level level, BlockPos center, int radius) {
        records.values().removeIf(record -> inSquare(record.getPos(), center, radius)
            && !level.getBlockState(record.getPos()).is(Blocks.NETHER_PORTAL));
    }

    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos center, int radius,
                                         Occupancy occupancy) {
        return new ArrayList<>(records.values()).stream()
            .filter(record -> inSquare(record.getPos(), center, radius) && type.test(record.poiType()));
    }

    private static boolean inSquare(BlockPos pos, BlockPos center, int radius) {
        return Math.abs(pos.getX() - center.getX()) <= radius && Math.abs(pos.getZ() - center.getZ()) <= radius;
    }
}
