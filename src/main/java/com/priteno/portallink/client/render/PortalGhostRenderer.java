/*
 * Draws, for a matched entry, a "ghost" of the landing portal. The ghost is mapped back into the
 * current dimension with the scale from LinkageMath, and an optional line runs from this portal's
 * top to the ghost. Both methods return early when there is no match. Every gizmo goes through
 * PortalGizmoSupport, so all of them share the same lifetime and always-on-top setting.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.LinkageMath;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalRef;
import com.priteno.portallink.core.ScannedPortal;

import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 跨维鬼影渲染。对已匹配的落点传送门，按维度比例映射回本维度绘制「鬼影」，
 * 并可绘制本传送门到鬼影的连线，直观显示这扇传送门通往何方。
 */
final class PortalGhostRenderer {
	private PortalGhostRenderer() {
	}

	static void render(PortalEntry entry, int color, PortalLinkConfig config, Vec3 eye, double maxDistSq, int copies) {
		ScannedPortal landing = entry.matched();
		if (landing == null) {
			return;
		}
		PortalRef target = landing.ref();
		double scale = LinkageMath.scaleBetween(entry.dimension(), entry.targetDimension());
		Vec3 ghostCenter = LinkageMath.mapBackToSource(target.center(), scale);
		// 鬼影高度取本端传送门中心的 y。
		ghostCenter = new Vec3(ghostCenter.x, entry.portal().ref().center().y, ghostCenter.z);

		// maxDistSq * 4 equals the square of twice the distance, so the ghost is culled at double
		// range. For example, a range of 128 culls it beyond 256 blocks.
		if (ghostCenter.distanceToSqr(eye) > maxDistSq * 4.0) {
			return;
		}

		// The box keeps the landing portal's size and is only translated, so that its center lands
		// on ghostCenter.
		AABB ghostBox = target.bounds().move(ghostCenter.subtract(target.bounds().getCenter()));
		int ghostColor = PortalPalette.withAlpha(color, PortalGizmoSupport.perCopyAlpha(170, copies));
		PortalGizmoSupport.finish(Gizmos.cuboid(ghostBox, GizmoStyle.stroke(ghostColor)), config);
		PortalGizmoSupport.finish(Gizmos.point(ghostCenter, ghostColor, 8.0f), config);
		// Lowering the center by half the box height places the circle at the ghost's base.
		PortalGizmoSupport.finish(Gizmos.circle(
				ghostCenter.subtract(0.0, target.bounds().getYsize() * 0.5, 0.0),
				1.2f, GizmoStyle.stroke(ghostColor)), config);
	}

	/** 鬼影旁的跨维连线：源传送门顶部 → 映射出的鬼影位置。 */
	static void renderConnector(PortalEntry entry, int color, PortalLinkConfig config, Vec3 eye, double maxDistSq,
			int copies) {
		ScannedPortal landing = entry.matched();
		if (landing == null) {
			return;
		}
		double scale = LinkageMath.scaleBetween(entry.dimension(), entry.targetDimension());
		Vec3 from = entry.portal().ref().topCenter();
		Vec3 to = LinkageMath.mapBackToSource(landing.ref().center(), scale);
		// The target takes the source top's y, so the connector is always horizontal.
		to = new Vec3(to.x, from.y, to.z);
		// The line is skipped only when both ends are out of range; one end within range is enough
		// to draw it.
		if (from.distanceToSqr(eye) > maxDistSq && to.distanceToSqr(eye) > maxDistSq) {
			return;
		}
		PortalGizmoSupport.line(from, to, PortalPalette.withAlpha(color, PortalGizmoSupport.perCopyAlpha(204, copies)), config);
	}
}
