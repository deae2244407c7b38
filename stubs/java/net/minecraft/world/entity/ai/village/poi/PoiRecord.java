/*
 * Stand-in for Minecraft's point-of-interest record (stubs/): a position and its type.
 */
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public record PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
    public BlockPos getPos() {
        return pos;
    }
}
