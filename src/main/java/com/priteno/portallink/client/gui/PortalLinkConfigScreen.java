/*
 * Builds a non-pausing settings screen whose widgets write directly into the PortalLinkConfig
 * instance returned by get(), so every change takes effect immediately. Nothing is saved to disk
 * until onClose, which saves the config, clears cached translations, marks the client state dirty
 * and shows the parent screen. init lays the widgets out in a centered column 210 pixels wide, and
 * some rows are split into two half-width toggles. extractRenderState draws the title and adds a
 * two-line footer only when there is room below the lowest widget. open shows the screen over a
 * given parent.
 */
package com.priteno.portallink.client.gui;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.client.ClientPortalLinkState;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.i18n.PortalI18n;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * PortalLink 纯视觉配置屏。各项即时修改配置，关闭时保存并返回 {@code parent}。
 */
public final class PortalLinkConfigScreen extends Screen {
	private static final int ROW_HEIGHT = 20;
	private static final int ROW_GAP = 2;
	private static final int WIDGET_WIDTH = 210;
	private static final int TITLE_TOP = 12;
	private static final int FOOTER_HEIGHT = 22;
	/** 9 行控件：主开关、语言、范围/标签、连线/置顶、面板/警告、距离、数量、标签缩放、按钮。 */
	private static final int ROW_COUNT = 9;

	private final Screen parent;
	/**
	 * This field is not final because init fetches the config again; every widget edits this
	 * shared instance in place.
	 */
	private PortalLinkConfig config;

	public PortalLinkConfigScreen(Screen parent) {
		super(Component.translatable("portallink.config.title"));
		this.parent = parent;
		this.config = PortalLinkConfig.get();
	}

	@Override
	protected void init() {
		// The config is fetched again on each init, which runs again after a resize, so the
		// widgets always bind to the instance that get() currently returns.
		this.config = PortalLinkConfig.get();

		int x = this.width / 2 - WIDGET_WIDTH / 2;
		// The half-width column is (210 - 4) / 2 = 103 pixels, and the second column starts at x +
		// 107, which leaves a 4-pixel gap.
		int col = (WIDGET_WIDTH - 4) / 2;
		int blockHeight = 186;
		// The block is centered vertically but never starts above TITLE_TOP + 16 = 28. For a
		// height of 480, y = (480 - 186 - 22) / 2 = 136.
		int y = Math.max(TITLE_TOP + 16, (this.height - blockHeight - FOOTER_HEIGHT) / 2);

		// The button's text is not bound to the config, so the handler resets its message after
		// flipping the flag. markDirty runs at once even though the config is not saved yet.
		this.addRenderableWidget(Button.builder(this.masterLabel(), button -> {
			this.config.enabled = !this.config.enabled;
			button.setMessage(this.masterLabel());
			ClientPortalLinkState.markDirty();
		}).bounds(x, y, WIDGET_WIDTH, ROW_HEIGHT)
				.tooltip(Tooltip.create(Component.translatable("portallink.config.master.tip")))
				.build());
		y += ROW_HEIGHT + ROW_GAP;

		// The control cycles through the three language codes and starts from the current
		// config.language.
		this.addRenderableWidget(CycleButton.builder(this::languageLabel, () -> this.config.language)
				.withValues(PortalLinkConfig.LANGUAGE_AUTO, PortalLinkConfig.LANGUAGE_ZH_CN, PortalLinkConfig.LANGUAGE_EN_US)
				.create(x, y, WIDGET_WIDTH, ROW_HEIGHT, Component.translatable("portallink.config.language"),
						(button, value) -> {
							this.config.language = value;
							// Invalidating the cache makes PortalI18n resolve its strings again in
							// the newly chosen language.
							PortalI18n.invalidate();
						}));
		y += ROW_HEIGHT + ROW_GAP;

		// toggle takes the current value only as the starting state; afterwards the lambda writes
		// each new value back into the config field.
		this.addRenderableWidget(this.toggle(x, y, col, "portallink.config.ranges", this.config.renderRanges,
				value -> this.config.renderRanges = value));
		this.addRenderableWidget(
				this.toggle(x + col + 4, y, col, "portallink.config.labels", this.config.renderLabels,
						value -> this.config.renderLabels = value));
		y += ROW_HEIGHT + ROW_GAP;

		this.addRenderableWidget(this.toggle(x, y, col, "portallink.config.connectors", this.config.renderConnectors,
				value -> this.config.renderConnectors = value));
		this.addRenderableWidget(this.toggle(x + col + 4, y, col, "portallink.config.always_on_top", this.config.alwaysOnTop,
				value -> this.config.alwaysOnTop = value));
		y += ROW_HEIGHT + ROW_GAP;

		this.addRenderableWidget(this.toggle(x, y, col, "portallink.config.panel", this.config.showStatusPanel,
				value -> this.config.showStatusPanel = value));
		this.addRenderableWidget(this.toggle(x + col + 4, y, col, "portallink.config.warn", this.config.warnOnConflict,
				value -> this.config.warnOnConflict = value));
		y += ROW_HEIGHT + ROW_GAP;

		// The two integer sliders write their value straight back into the matching config field
		// through the last argument.
		this.addRenderableWidget(new IntSlider(x, y, WIDGET_WIDTH, ROW_HEIGHT, Component.translatable("portallink.config.distance"),
				" m", 32, 1024, 16, this.config.maxRenderDistance, value -> this.config.maxRenderDistance = value));
		y += ROW_HEIGHT + ROW_GAP;

		this.addRenderableWidget(new IntSlider(x, y, WIDGET_WIDTH, ROW_HEIGHT, Component.translatable("portallink.config.max_portals"),
				"", 1, 128, 1, this.config.maxRenderedPortals, value -> this.config.maxRenderedPortals = value));
		y += ROW_HEIGHT + ROW_GAP;

		this.addRenderableWidget(new FloatSlider(x, y, WIDGET_WIDTH, ROW_HEIGHT,
				Component.translatable("portallink.config.label_scale"), "x", 0.5F, 2.5F, this.config.labelScale,
				value -> this.config.labelScale = value));
		// An extra 4 pixels separate the action buttons from the settings above them.
		y += ROW_HEIGHT + ROW_GAP + 4;

		this.addRenderableWidget(Button.builder(Component.translatable("portallink.config.rescan"), button ->
						ClientPortalLinkState.requestScan(null))
				.bounds(x, y, col, ROW_HEIGHT).build());
		// The Done button goes through onClose, so it saves the config in the same way as leaving
		// the screen by any other route.
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
				.bounds(x + col + 4, y, col, ROW_HEIGHT).build());
	}

	private Component languageLabel(String language) {
		// "zh_cn" and "en_us" get their own labels; any other value, including "auto", is shown
		// with the auto label.
		return Component.translatable(switch (language) {
			case PortalLinkConfig.LANGUAGE_ZH_CN -> "portallink.lang.zh_cn";
			case PortalLinkConfig.LANGUAGE_EN_US -> "portallink.lang.en_us";
			default -> "portallink.lang.auto";
		});
	}

	private Component masterLabel() {
		return Component.translatable(this.config.enabled ? "portallink.config.master.on" : "portallink.config.master.off");
	}

	private CycleButton<Boolean> toggle(int x, int y, int width, String labelKey, boolean value,
			Consumer<Boolean> apply) {
		// Builds an on/off cycle button at the shared row height; apply receives the new boolean
		// on every click.
		return CycleButton.onOffBuilder(value)
				.create(x, y, width, ROW_HEIGHT, Component.translatable(labelKey),
						(button, next) -> apply.accept(next));
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// A color of -1 sets every ARGB bit, which draws the title in opaque white.
		graphics.centeredText(this.font, this.title, this.width / 2, TITLE_TOP, -1);

		// 页脚：仅在不与控件重叠时于屏幕底部居中绘制。
		int footerTop = this.height - FOOTER_HEIGHT;
		// The footer is drawn only if its top is more than 4 pixels below the lowest widget. For
		// example, a height of 240 puts the footer top at 218, so the widgets must end above 214.
		if (footerTop > lastWidgetBottom() + 4) {
			List<Component> footer = List.of(
					Component.translatable("portallink.config.footer.author").withStyle(ChatFormatting.GRAY),
					Component.translatable("portallink.config.footer.links").withStyle(ChatFormatting.DARK_GRAY));
			int y = footerTop + 2;
			for (Component line : footer) {
				graphics.centeredText(this.font, line, this.width / 2, y, -1);
				// The lines are 10 pixels apart and start 2 pixels into the 22-pixel footer, so
				// both lines fit.
				y += 10;
			}
		}
	}

	private int lastWidgetBottom() {
		// With no widget children this returns 0, and the footer is then drawn whenever the screen
		// is taller than 26 pixels.
		int bottom = 0;
		for (GuiEventListener child : this.children()) {
			if (child instanceof AbstractWidget widget) {
				bottom = Math.max(bottom, widget.getBottom());
			}
		}
		return bottom;
	}

	@Override
	public void onClose() {
		// The config is saved before the screen changes, so the settings are written even when
		// minecraft is null and no screen switch happens.
		this.config.save();
		PortalI18n.invalidate();
		ClientPortalLinkState.markDirty();
		if (this.minecraft != null) {
			this.minecraft.setScreenAndShow(this.parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false means the screen does not pause the game while it is open.
		return false;
	}

	/** 便捷入口：直接打开配置屏，关闭返回 {@code parent}。 */
	public static void open(Screen parent) {
		Minecraft client = Minecraft.getInstance();
		client.setScreenAndShow(new PortalLinkConfigScreen(parent));
		PortalLink.LOGGER.debug("opened config screen");
	}
}
