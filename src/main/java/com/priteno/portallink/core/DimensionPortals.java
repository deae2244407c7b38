/*
 * Holds one dimension's scanned portals together with a flag saying whether its search box was
 * fully covered. Instances are immutable, so withComplete and plus return new objects instead of
 * editing this one.
 */
package com.priteno.portallink.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * 单个维度下的全部传送门结果。
 *
 * {@code complete} 表示该维度的搜索盒已被完整覆盖。
 */
public final class DimensionPortals {
    private final ResourceKey<Level> dimension;
    private final List<ScannedPortal> portals;
    private final boolean complete;

    public DimensionPortals(ResourceKey<Level> dimension, List<ScannedPortal> portals, boolean complete) {
        this.dimension = dimension;
        // List.copyOf makes an unmodifiable snapshot, so later changes to the caller's list do not
        // leak in, and null elements are rejected here.
        this.portals = List.copyOf(portals);
        this.complete = complete;
    }

    public static DimensionPortals empty(ResourceKey<Level> dimension) {
        return new DimensionPortals(dimension, List.of(), false);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public List<ScannedPortal> portals() {
        return portals;
    }

    public boolean complete() {
        return complete;
    }

    public int count() {
        return portals.size();
    }

    public DimensionPortals withComplete(boolean newComplete) {
        return new DimensionPortals(dimension, portals, newComplete);
    }

    /** 合并补扫结果；按大小写敏感键去重，并在两侧完成时保持完整。 */
    public DimensionPortals plus(DimensionPortals other) {
        // An empty or missing other returns this unchanged, so this side's complete flag is kept
        // even when other was incomplete.
        if (other == null || other.count() == 0) {
            return this;
        }
        List<ScannedPortal> merged = new ArrayList<>(portals);
        // This is a quadratic scan. Each candidate is compared by key against everything merged so
        // far, so the first occurrence wins and duplicates inside other are also dropped.
        for (ScannedPortal candidate : other.portals) {
            boolean duplicate = false;
            for (ScannedPortal existing : merged) {
                if (existing.key().equals(candidate.key())) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                merged.add(candidate);
            }
        }
        // Completeness survives only if both sides were complete; for example, true plus false
        // yields false.
        return new DimensionPortals(dimension, merged, this.complete && other.complete);
    }
}
