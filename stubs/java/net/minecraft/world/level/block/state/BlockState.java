/*
 * Stand-in for Minecraft's BlockState (stubs/): a block with its property values.
 */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {

    public boolean is(Block other) {
        return block == other;
    }

    public <T> Optional<T> getOptionalValue(Property<T> property) {
        return Optional.ofNullable(values.get(property)).map(property.type()::cast);
    }

    /**
     * Any property is accepted here, unlike the game, which throws when the block does not define
     * that property.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }
}
