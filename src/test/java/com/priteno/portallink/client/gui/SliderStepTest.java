/*
 * Clicks each slider at given positions and checks both the values handed to its consumer and its
 * message.
 */
package com.priteno.portallink.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The sliders' stepping: values on the step grid from the minimum, clamped to the range. */
class SliderStepTest {
	@Test
	void intSliderMovesInStepsFromItsMinimum() {
		List<Integer> applied = new ArrayList<>();
		// 1536 is past max, so the slider starts at 1024. At 0.51, 0.51 × 992 / 16 = 31.62 rounds
		// to 32 steps, and 32 + 512 = 544. At 0.999 it rounds to 62 steps, which is 1024.
		IntSlider slider = new IntSlider(0, 0, 210, 20, Component.literal("Distance"), " m", 32, 1024, 16, 1536,
				applied::add);
		assertEquals("Distance: 1024 m", slider.getMessage().getString());

		slider.onClick(0.51);
		slider.onClick(0.0);
		slider.onClick(0.999);

		assertEquals(List.of(544, 32, 1024), applied);
	}

	@Test
	void floatSliderMovesInTenths() {
		List<Float> applied = new ArrayList<>();
		FloatSlider slider = new FloatSlider(0, 0, 210, 20, Component.literal("Scale"), "x", 0.5F, 2.5F, 1.0F,
				applied::add);
		assertEquals("Scale: 1.0x", slider.getMessage().getString());

		// At 0.33, 0.5 + 0.33 × 2.0 = 1.16, which rounds to the tenth 1.2.
		slider.onClick(0.33);

		assertEquals(List.of(1.2F), applied);
		assertEquals("Scale: 1.2x", slider.getMessage().getString());
	}
}
