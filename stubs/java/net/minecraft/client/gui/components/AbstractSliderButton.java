/*
 * Stand-in for Minecraft's slider (stubs/): a value from 0 to 1 set by where it is clicked.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double fraction) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, fraction));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }
}
