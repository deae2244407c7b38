/*
 * Gives each link group of a snapshot a colour of its own, in snapshot order, so linked portals
 * share a colour that no other group has. A portal in no link takes its dimension's colour, a
 * CONFLICT entry the conflict colour and an UNKNOWN entry the unknown colour. Range markers are
 * coloured by their group key.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.core.LinkGroups;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalSnapshot;
import com.priteno.portallink.core.RangeMarker;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** 按链接分组分配颜色（ARGB，不透明）。 */
public final class LinkColorAssigner {
    /** The first group's hue, a green away from the conflict red. */
    private static final float FIRST_HUE = 0.33f;
    /** The golden-ratio step spreads successive hues far apart. */
    private static final float HUE_STEP = 0.618034f;

    /** group key -> colour, for groups that join more than one portal. */
    private final Map<String, Integer> colorByGroup = new HashMap<>();

    public LinkColorAssigner(PortalSnapshot snapshot, LinkGroups groups) {
        for (PortalEntry entry : snapshot.allEntries()) {
            String group = groups.groupOf(entry.key());
            // A portal in no link is keyed by its own key; any other group joins more than one
            // portal.
            if (!group.equals(entry.key()) && !colorByGroup.containsKey(group)) {
                float hue = (FIRST_HUE + colorByGroup.size() * HUE_STEP) % 1.0f;
                colorByGroup.put(group, 0xFF000000 | Color.HSBtoRGB(hue, 0.6f, 0.95f));
            }
        }
    }

    public int colorOf(PortalEntry entry, LinkGroups groups) {
        return switch (entry.status()) {
            case CONFLICT -> PortalPalette.CONFLICT;
            case UNKNOWN -> PortalPalette.UNKNOWN;
            default -> colorByGroup.getOrDefault(groups.groupOf(entry.key()),
                    PortalPalette.forDimension(entry.portal().ref().isNether()));
        };
    }

    public int colorOf(RangeMarker marker) {
        return colorByGroup.getOrDefault(marker.groupKey(), PortalPalette.forDimension(marker.ownerIsNether()));
    }
}
