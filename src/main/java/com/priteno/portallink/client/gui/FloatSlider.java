/*
 * A slider over a decimal range that moves in steps of 0.1. Its message is the label, the value
 * and the suffix, and every new value is handed to apply at once.
 */
package com.priteno.portallink.client.gui;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** 小数滑块：按 0.1 步进，显示「标签: 值后缀」。 */
final class FloatSlider extends AbstractSliderButton {
	private final Component label;
	private final String suffix;
	private final float min;
	private final float max;
	private final Consumer<Float> apply;

	FloatSlider(int x, int y, int width, int height, Component label, String suffix, float min, float max,
			float value, Consumer<Float> apply) {
		super(x, y, width, height, label, Math.max(0.0, Math.min(1.0, (value - min) / (double) (max - min))));
		this.label = label;
		this.suffix = suffix;
		this.min = min;
		this.max = max;
		this.apply = apply;
		this.updateMessage();
	}

	/** The slider position rounded to the nearest tenth. */
	float current() {
		return Math.round((this.min + this.value * (this.max - this.min)) * 10.0) / 10.0F;
	}

	@Override
	protected void updateMessage() {
		this.setMessage(this.label.copy().append(String.format(Locale.ROOT, ": %.1f%s", this.current(), this.suffix)));
	}

	@Override
	protected void applyValue() {
		this.apply.accept(this.current());
	}
}
