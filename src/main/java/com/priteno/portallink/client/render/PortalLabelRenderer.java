/*
 * Draws two floating billboard text lines above each portal. The first line shows the portal's
 * number from PortalIdStore and its status; the second shows the partner's number, position and
 * distance, or the anchor where a portal would be created. All text is resolved through
 * PortalI18n, and every billboard goes through PortalGizmoSupport.finish.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.client.PortalIdStore;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.i18n.PortalI18n;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.world.phys.Vec3;

/** 编号/状态标签 + 对端连接说明的 3D 广告牌文字。 */
final class PortalLabelRenderer {
	private static final float LABEL_BASE_SCALE = 0.5f;

	private PortalLabelRenderer() {
	}

	static void render(PortalEntry entry, int color, PortalLinkConfig config) {
		// The first line floats 1.9 blocks above the portal's top center, and the detail line sits
		// 0.85 blocks lower.
		Vec3 anchor = entry.portal().ref().topCenter().add(0.0, 1.9, 0.0);
		// With a labelScale of 1.0, the number line is drawn at 0.5 and the detail line at 0.375.
		float base = config.labelScale * LABEL_BASE_SCALE;
		TextGizmo.Style id = TextGizmo.Style.forColorAndCentered(color).withScale(base);
		TextGizmo.Style detail = id.withScale(base * 0.75f);

		billboard(PortalI18n.tr("portallink.label.numbered",
						PortalIdStore.get().idOf(entry.portal().ref()),
						PortalI18n.tr("portallink.status." + entry.status().name().toLowerCase(Locale.ROOT))),
				anchor, id, config);
		billboard(describePartner(entry), anchor.subtract(0.0, 0.85, 0.0), detail, config);
	}

	private static void billboard(String text, Vec3 pos, TextGizmo.Style style, PortalLinkConfig config) {
		PortalGizmoSupport.finish(Gizmos.billboardText(text, pos, style), config);
	}

	private static String describePartner(PortalEntry entry) {
		if (!entry.hasMatch()) {
			// With no match there is no partner number, so the label shows the coordinates of the
			// target anchor.
			BlockPos anchor = entry.targetAnchor();
			return PortalI18n.tr("portallink.label.will_create", anchor.getX(), anchor.getY(), anchor.getZ());
		}
		PortalRef partner = entry.matched().ref();
		BlockPos p = partner.centerPos();
		return PortalI18n.tr("portallink.label.partner_numbered",
				PortalIdStore.get().idOf(partner), p.getX(), p.getY(), p.getZ(),
				Math.round(entry.matchedDistance()));
	}
}
