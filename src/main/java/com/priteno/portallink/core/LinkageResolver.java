/*
 * Pairs source portals with candidate portals in the destination dimension. resolve maps each
 * source centre to a border-clamped anchor and takes the candidate that owns the closest block
 * within the search square, giving LINKED or WILL_CREATE. resolveAll repeats that for each portal
 * in input order. applyConflicts runs afterwards, comparing the entries with the reverse-direction
 * entries and downgrading one-way matches to CONFLICT.
 */
package com.priteno.portallink.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.border.WorldBorder;

/** 为一个维度解析配对。纯函数；不接触 {@code Level}。 */
public final class LinkageResolver {
    private LinkageResolver() {
    }

    /**
     * 在目标锚点的搜索方形内，选出离锚点最近的候选传送门方块。
     * 若没有候选，则状态为"将创建"。
     */
    public static PortalEntry resolve(ScannedPortal portal, List<ScannedPortal> candidates,
                                      double scale, int radius,
                                      WorldBorder destBorder, boolean complete) {
        // For example, an Overworld centre (100, 64, -20) with scale 0.125 gives anchor (12, 64,
        // -3) before clamping.
        BlockPos anchor = LinkageMath.clampToBorder(
                LinkageMath.mapToDestination(portal.ref().centerPos(), scale), destBorder);

        BlockPos bestHit = null;
        ScannedPortal bestPortal = null;
        for (ScannedPortal candidate : candidates) {
            // Every block of every candidate is tested, not just its centre, so a large frame can
            // match by its nearest edge.
            for (BlockPos block : candidate.blocks()) {
                if (!LinkageMath.isInsideSearchSquare(block, anchor, radius)) {
                    continue;
                }
                // The strict less-than keeps the first block found when two are fully tied, so
                // candidate order decides ties.
                if (bestHit == null || LinkageMath.compare(block, bestHit, anchor) < 0) {
                    bestHit = block;
                    bestPortal = candidate;
                }
            }
        }

        // Only LINKED or WILL_CREATE come out here; CONFLICT is assigned only by applyConflicts.
        LinkStatus status = bestPortal != null ? LinkStatus.LINKED : LinkStatus.WILL_CREATE;
        return new PortalEntry(portal, anchor, radius, bestPortal, bestHit, complete, status);
    }

    /** 为所有传送门解析配对。 */
    public static List<PortalEntry> resolveAll(List<ScannedPortal> sourcePortals,
                                               List<ScannedPortal> candidates, double scale,
                                               int radius, WorldBorder destBorder,
                                               boolean complete) {
        List<PortalEntry> entries = new ArrayList<>(sourcePortals.size());
        for (ScannedPortal portal : sourcePortals) {
            entries.add(resolve(portal, candidates, scale, radius, destBorder, complete));
        }
        return entries;
    }

    /**
     * 对已解析配对标记对称链接。只有当目标已匹配回来时，
     * 链接才是对称的；否则标记为"冲突"。
     */
    public static List<PortalEntry> applyConflicts(List<PortalEntry> entries,
                                                   List<PortalEntry> backLinks) {
        List<PortalEntry> result = new ArrayList<>(entries.size());
        for (PortalEntry entry : entries) {
            // Entries with no match, such as WILL_CREATE, pass through unchanged.
            if (!entry.hasMatch()) {
                result.add(entry);
                continue;
            }
            boolean symmetric = false;
            for (PortalEntry back : backLinks) {
                // The first back entry for the matched portal decides. If none is found, symmetric
                // stays false and the entry becomes CONFLICT.
                if (back.key().equals(entry.matched().key())) {
                    symmetric = back.hasMatch() && back.matched().key().equals(entry.key());
                    break;
                }
            }
            result.add(symmetric ? entry : entry.withStatus(LinkStatus.CONFLICT));
        }
        return result;
    }
}
