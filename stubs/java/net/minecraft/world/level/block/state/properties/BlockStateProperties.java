/*
 * Stand-in for Minecraft's block state property list (stubs/): the horizontal axis only.
 */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Direction.Axis> HORIZONTAL_AXIS = new Property<>("axis", Direction.Axis.class);

    private BlockStateProperties() {
    }
}
