/*
 * A slider over a whole-number range that moves in fixed steps from its minimum. Its message is
 * the label, the value and the suffix, and every new value is handed to apply at once.
 */
package com.priteno.portallink.client.gui;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** 整数滑块：按 {@code step} 步进，显示「标签: 值后缀」。 */
final class IntSlider extends AbstractSliderButton {
	private final Component label;
	private final String suffix;
	private final int min;
	private final int max;
	private final int step;
	private final IntConsumer apply;

	IntSlider(int x, int y, int width, int height, Component label, String suffix, int min, int max, int step,
			int value, IntConsumer apply) {
		// A starting value outside the range puts the slider at the nearer end.
		super(x, y, width, height, label, Math.max(0.0, Math.min(1.0, (double) (value - min) / (max - min))));
		this.label = label;
		this.suffix = suffix;
		this.min = min;
		this.max = max;
		this.step = step;
		this.apply = apply;
		this.updateMessage();
	}

	/** The slider position rounded to the nearest step, never past max. */
	int current() {
		long steps = Math.round(this.value * (this.max - this.min) / this.step);
		return (int) Math.min(this.max, this.min + steps * this.step);
	}

	@Override
	protected void updateMessage() {
		this.setMessage(this.label.copy().append(": " + this.current() + this.suffix));
	}

	@Override
	protected void applyValue() {
		this.apply.accept(this.current());
	}
}
