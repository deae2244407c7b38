/*
 * Holds shared gizmo settings and estimates how many frames fall inside one gizmo's 50 ms
 * lifetime. The smoothing and change-throttling state is static, so every caller of copiesFor
 * reads and updates the same values.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.config.PortalLinkConfig;

import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;

/**
 * PortalLink 渲染支持：Gizmo 收尾设置与按帧时长估算的复制数。
 */
final class PortalGizmoSupport {
	/** 每个 Gizmo 的存活时间（毫秒）。 */
	private static final int GIZMO_LIFETIME_MILLIS = 50;

	/** 复制数上限。 */
	private static final int MAX_COPIES = 8;

	private static double smoothedFrameMillis = 16.7;
	private static int stableCopies = 3;
	private static long lastCopiesChangeMillis;

	private PortalGizmoSupport() {
	}

	/** 按平滑后的帧时长估算存活期内的帧数；变化至少间隔 500ms 才采纳，避免抖动。 */
	static int copiesFor(double frameMillis) {
		// This is an exponential moving average in which each new sample contributes 10%.
		smoothedFrameMillis = smoothedFrameMillis * 0.9 + frameMillis * 0.1;
		// With a smoothed frame time of 16.7 ms, 50 / 16.7 = 2.99 rounds up to 3. At 5 ms the
		// result would be 10, which is then clamped to 8. The floor of 1.0 prevents division by
		// zero.
		int candidate = (int) Math.ceil(GIZMO_LIFETIME_MILLIS / Math.max(1.0, smoothedFrameMillis));
		candidate = Math.max(1, Math.min(MAX_COPIES, candidate));
		long now = System.currentTimeMillis();
		// lastCopiesChangeMillis starts at 0, so the first differing candidate is adopted
		// immediately.
		if (candidate != stableCopies && now - lastCopiesChangeMillis > 500L) {
			stableCopies = candidate;
			lastCopiesChangeMillis = now;
		}
		return stableCopies;
	}

	/** 多次叠加后总不透明度约为 {@code targetAlpha} 时每次应使用的 alpha。 */
	static int perCopyAlpha(int targetAlpha, int copies) {
		int clamped = Math.max(0, Math.min(255, targetAlpha));
		if (clamped == 0) {
			return 0;
		}
		if (copies <= 1) {
			return clamped;
		}
		double target = clamped / 255.0;
		// Solves 1 - (1 - a)^n = target for a. For a target of 204 (0.8) over 3 copies, 1 -
		// 0.2^(1/3) ≈ 0.415, which gives an alpha of 106.
		double perCopy = 1.0 - Math.pow(1.0 - target, 1.0 / copies);
		// The minimum of 1 keeps a nonzero target from rounding down to invisible.
		return Math.max(1, Math.min(255, (int) Math.round(perCopy * 255.0)));
	}

	static void finish(GizmoProperties properties, PortalLinkConfig config) {
		if (config.alwaysOnTop) {
			properties.setAlwaysOnTop();
		}
		// Each gizmo expires after 50 ms, so it stays visible only if it is emitted again within
		// that window.
		properties.persistForMillis(GIZMO_LIFETIME_MILLIS);
	}

	/** 透传到 {@code Gizmos.line}。 */
	static void line(Vec3 a, Vec3 b, int color, PortalLinkConfig config) {
		finish(Gizmos.line(a, b, color), config);
	}

	static double clamp(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}
}
