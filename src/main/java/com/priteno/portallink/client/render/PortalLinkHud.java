/*
 * A HUD element that draws a translucent panel in the top-left corner listing the current
 * snapshot's portals. Each row is colored by its link group. The panel is skipped when the mod is
 * disabled, the panel option is off, the snapshot is null or empty, or the font is not ready yet.
 * The header counts every entry, but at most seven rows are listed.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.client.ClientPortalLinkState;
import com.priteno.portallink.client.PortalIdStore;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.LinkGroups;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.core.PortalSnapshot;
import com.priteno.portallink.i18n.PortalI18n;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;

/**
 * 左上角状态面板：列出快照中的传送门，最多显示 {@link #MAX_LINES} 行。
 */
public final class PortalLinkHud implements HudElement {
	private static final int MARGIN = 4;
	private static final int LINE_HEIGHT = 10;
	private static final int MAX_LINES = 7;
	/**
	 * An alpha byte of 0x90 over black gives roughly 56% opacity.
	 */
	private static final int BACKGROUND = 0x90000000;

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		PortalLinkConfig config = PortalLinkConfig.get();
		if (!config.enabled || !config.showStatusPanel) {
			return;
		}
		PortalSnapshot snapshot = ClientPortalLinkState.snapshot();
		if (snapshot == null || snapshot.isEmpty()) {
			return;
		}
		Minecraft client = Minecraft.getInstance();
		if (client.font == null) {
			return;
		}

		List<PortalEntry> entries = snapshot.entries();
		int shown = Math.min(entries.size(), MAX_LINES);
		// The header reports the full count even when rows are cut off; for example, 12 entries
		// give 12 in the header but only 7 rows.
		String header = PortalI18n.tr("portallink.hud.title", entries.size());
		// 按链接分组为每行取色。
		LinkGroups groups = LinkGroups.of(snapshot);
		// The groups and colors are rebuilt from the current snapshot on every frame.
		LinkColorAssigner colors = new LinkColorAssigner(snapshot, groups);

		// The panel is as wide as the widest of the header and the shown rows, so line() formats
		// each row twice per frame.
		int width = client.font.width(header);
		for (int i = 0; i < shown; i++) {
			width = Math.max(width, client.font.width(line(entries.get(i))));
		}
		// The height covers the header plus the rows at 10 pixels each, plus 2; three rows give 10
		// * 4 + 2 = 42.
		int height = LINE_HEIGHT * (shown + 1) + 2;

		// The background extends 2 pixels past the text on the left, top and right.
		graphics.fill(MARGIN - 2, MARGIN - 2, MARGIN + width + 2, MARGIN + height, BACKGROUND);
		graphics.text(client.font, header, MARGIN, MARGIN, -1, true);
		for (int i = 0; i < shown; i++) {
			PortalEntry entry = entries.get(i);
			// Row i sits below the header at MARGIN + 10 * (i + 1).
			int y = MARGIN + LINE_HEIGHT * (i + 1);
			graphics.text(client.font, line(entry), MARGIN, y,
					colors.colorOf(entry, groups), true);
		}
	}

	private static String line(PortalEntry entry) {
		PortalRef ref = entry.portal().ref();
		BlockPos pos = ref.centerPos();
		String status = PortalI18n.tr("portallink.status." + entry.status().name().toLowerCase(Locale.ROOT));
		int selfId = PortalIdStore.get().idOf(ref);
		// Both this portal and its partner are numbered through PortalIdStore, so the numbers
		// match those on the 3D labels.
		if (entry.hasMatch()) {
			PortalRef partner = entry.matched().ref();
			BlockPos p = partner.centerPos();
			return PortalI18n.tr("portallink.hud.line_linked_numbered", status,
					selfId, pos.getX(), pos.getY(), pos.getZ(),
					PortalIdStore.get().idOf(partner), p.getX(), p.getY(), p.getZ(),
					Math.round(entry.matchedDistance()));
		}
		BlockPos target = entry.targetAnchor();
		return PortalI18n.tr("portallink.hud.line_open_numbered", status,
				selfId, pos.getX(), pos.getY(), pos.getZ(),
				target.getX(), target.getY(), target.getZ());
	}
}
