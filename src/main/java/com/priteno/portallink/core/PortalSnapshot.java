/*
 * Bundles the results for a source dimension and its paired dimension: each side's portals and
 * resolved entries, whether the other side is known, an authoritative flag and a timestamp.
 * allEntries and hasProblems read both entry lists together.
 */
package com.priteno.portallink.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * 源维度及其配对维度的传送门与联动条目快照。
 */
public record PortalSnapshot(ResourceKey<Level> sourceDim,
                             DimensionPortals source,
                             DimensionPortals other,
                             List<PortalEntry> entries,
                             List<PortalEntry> otherEntries,
                             boolean otherKnown,
                             boolean authoritative,
                             long timestamp) {
    public PortalSnapshot {
        // The entry lists are copied into unmodifiable lists, so the snapshot's lists cannot
        // change after construction.
        entries = List.copyOf(entries);
        otherEntries = List.copyOf(otherEntries);
    }

    public static PortalSnapshot empty(ResourceKey<Level> sourceDim) {
        // An empty snapshot pairs the source with its target dimension from LinkageMath, marks
        // nothing as known or authoritative, and uses timestamp 0.
        return new PortalSnapshot(
                sourceDim,
                DimensionPortals.empty(sourceDim),
                DimensionPortals.empty(LinkageMath.targetDimension(sourceDim)),
                List.of(),
                List.of(),
                false,
                false,
                0L);
    }

    public boolean isEmpty() {
        return entries.isEmpty() && otherEntries.isEmpty();
    }

    public ResourceKey<Level> otherDim() {
        return LinkageMath.targetDimension(sourceDim);
    }

    /** 先源维度后对侧维度的全部条目；不进行去重。 */
    public List<PortalEntry> allEntries() {
        if (otherEntries.isEmpty()) {
            // When there is nothing to append, this returns the stored unmodifiable list itself
            // instead of copying it.
            return entries;
        }
        List<PortalEntry> all = new ArrayList<>(entries.size() + otherEntries.size());
        all.addAll(entries);
        all.addAll(otherEntries);
        return all;
    }

    public boolean hasProblems() {
        for (PortalEntry entry : allEntries()) {
            // Returns true as soon as any entry on either side is CONFLICT.
            if (entry.status().isProblem()) {
                return true;
            }
        }
        return false;
    }
}
