/*
 * Stand-in for Minecraft's CycleButton (stubs/): each click moves to the next value, shows
 * "caption: value" and reports the new value.
 */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final Function<T, Component> stringifier;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, Function<T, Component> stringifier,
                        List<T> values, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.stringifier = stringifier;
        this.values = values;
        this.onValueChange = onValueChange;
        this.value = value;
        setMessage(caption.copy().append(": ").append(stringifier.apply(value)));
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier, Supplier<T> initial) {
        return new Builder<>(stringifier, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return builder((Boolean on) -> Component.translatable(on ? "options.on" : "options.off"), () -> initial)
            .withValues(true, false);
    }

    /**
     * This always steps forward through the values, while Minecraft's CycleButton steps back one
     * value when Shift is held.
     */
    @Override
    public void onClick(double fraction) {
        // A value outside the list, such as an unknown language code, moves to the first one.
        value = values.get((values.indexOf(value) + 1) % values.size());
        setMessage(caption.copy().append(": ").append(stringifier.apply(value)));
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> stringifier;
        private final Supplier<T> initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> stringifier, Supplier<T> initial) {
            this.stringifier = stringifier;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption,
                                     OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, caption, stringifier, values, initial.get(), onValueChange);
        }
    }
}
