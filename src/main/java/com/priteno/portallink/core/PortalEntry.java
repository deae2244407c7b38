/*
 * Immutable result of resolving one source portal: where it lands in the destination, what it
 * matched and how far away, whether the scan was complete, and its link status. The with methods
 * return copies, so resolver passes can change the match or status without touching earlier
 * entries.
 */
package com.priteno.portallink.core;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * 单个传送门的联动解析结果。
 *
 * @param portal       被解析的源传送门。
 * @param targetAnchor 目标锚点（源中心按比例映射到目标坐标系后，
 *                     并被限制在目标世界边界内）。即使没有匹配，
 *                     也始终表示计算出的落点。
 * @param radius       该条目使用的搜索半径（以目标坐标系为单位）。
 * @param matched      目标锚点搜索方形内距离最近的传送门；
 *                     没有候选时为 {@code null}。
 * @param matchedHit   最近的目标传送门方块；没有匹配时为 {@code null}。
 *                     匹配距离 = {@code matchedHit} 与 {@code targetAnchor}
 *                     的水平距离。
 * @param complete     扫描是否完整；未完整时，结果只能视为部分结果。
 * @param status       链接状态。
 */
public record PortalEntry(
        ScannedPortal portal, BlockPos targetAnchor, int radius, ScannedPortal matched,
        BlockPos matchedHit, boolean complete, LinkStatus status) {
    public ResourceKey<Level> dimension() {
        return portal.ref().dimension();
    }

    public ResourceKey<Level> targetDimension() {
        return LinkageMath.targetDimension(dimension());
    }

    public boolean hasMatch() {
        return matched != null;
    }

    public String key() {
        return portal.key();
    }

    /** 从目标锚点到匹配传送门方块的水平距离；没有匹配时为 -1。 */
    public double matchedDistance() {
        if (matchedHit == null) {
            return -1D;
        }
        double dx = matchedHit.getX() - targetAnchor.getX();
        double dz = matchedHit.getZ() - targetAnchor.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * The complete flag is replaced by destinationComplete rather than kept.
     */
    public PortalEntry withMatch(ScannedPortal newMatch, BlockPos newHit,
                                 boolean destinationComplete, LinkStatus newStatus) {
        return new PortalEntry(portal, targetAnchor, radius, newMatch, newHit,
                destinationComplete, newStatus);
    }

    /**
     * Everything except status is copied over, which applyConflicts relies on when marking
     * CONFLICT.
     */
    public PortalEntry withStatus(LinkStatus newStatus) {
        return new PortalEntry(portal, targetAnchor, radius, matched, matchedHit, complete, newStatus);
    }
}
