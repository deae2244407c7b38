/*
 * Turns a portal snapshot into range markers. Matched portals of the other dimension are projected
 * by the scale between the two dimensions, and unmatched portals here keep their own position.
 * Each becomes a Draft with a square block footprint and a link group. Drafts with an identical
 * footprint string share a column, and cutIntoBands keeps one draft per group there, sorts them by
 * owner height and splits the configured vertical span between them. The configured limits are
 * first moved inward by a margin, and if no span remains, plan returns an empty list.
 */
package com.priteno.portallink.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Plans the range markers that show where portals link to.
 *
 * <p>Two kinds of markers are produced: matched portals of the other dimension, mapped into this
 * dimension's coordinates, and unmatched portals of this dimension at their own position. Markers
 * that share a column are stacked into separate height bands.
 */
public final class RangePlanner {
    /**
     * Applied inward at both ends: configured limits 0 and 64 become a span of 1.0 to 63.0.
     */
    private static final int HEIGHT_MARGIN = 1;

    private RangePlanner() {}

    public static List<RangeMarker> plan(
            PortalSnapshot snapshot,
            LinkGroups groups,
            int configuredMinimumY,
            int configuredMaximumY) {
        if (snapshot == null || groups == null) {
            return List.of();
        }
        double configuredMinimum = configuredMinimumY + HEIGHT_MARGIN;
        double configuredMaximum = configuredMaximumY - HEIGHT_MARGIN;
        // For example, limits 5 and 6 shrink to 6.0 and 5.0, which leaves no span, so no markers
        // are planned at all.
        if (configuredMaximum <= configuredMinimum) {
            return List.of();
        }
        // Drafts are grouped by the block column their footprint covers
        Map<String, List<Draft>> columns = new LinkedHashMap<>();
        // Other-dimension drafts are added before local ones, so when both share a column and
        // group, putIfAbsent in cutIntoBands keeps the projected one.
        for (PortalEntry entry : snapshot.otherEntries()) { // matched portals of the other dimension
            if (entry.hasMatch()) {
                Draft draft = draftForOtherDimension(entry, groups);
                if (draft != null) {
                    columns.computeIfAbsent(draft.columnKey(), k -> new ArrayList<>()).add(draft);
                }
            }
        }
        for (PortalEntry entry : snapshot.entries()) { // unmatched portals of this dimension
            if (!entry.hasMatch()) {
                Draft draft = draftForUnlinkedHere(entry, groups);
                if (draft != null) {
                    columns.computeIfAbsent(draft.columnKey(), k -> new ArrayList<>()).add(draft);
                }
            }
        }
        List<RangeMarker> markers = new ArrayList<>();
        // The LinkedHashMap keeps columns in first-seen order, so output follows snapshot order.
        // Footprints that overlap but differ by even one block are banded separately.
        for (List<Draft> column : columns.values()) {
            markers.addAll(cutIntoBands(column, configuredMinimum, configuredMaximum));
        }
        return markers;
    }

    /**
     * Cuts one column's drafts into horizontal bands: borders between neighbouring drafts sit at
     * the midpoint of their owners' heights, while the lowest and highest bands extend to the
     * configured limits. A band thinner than one block is dropped, except for the first marker,
     * which then takes the full span.
     */
    private static List<RangeMarker> cutIntoBands(
            List<Draft> drafts, double configuredMinimum, double configuredMaximum) {
        Map<String, Draft> byGroup = new LinkedHashMap<>(); // one marker per group in a column
        for (Draft draft : drafts) {
            byGroup.putIfAbsent(draft.groupKey(), draft);
        }
        List<Draft> ordered = new ArrayList<>(byGroup.values());
        // The sort is stable, so drafts with equal heights keep insertion order and the border
        // between them falls exactly at that height.
        ordered.sort(Comparator.comparingDouble(draft -> draft.ownerY()));
        List<RangeMarker> markers = new ArrayList<>(ordered.size());
        for (int index = 0; index < ordered.size(); index++) {
            Draft draft = ordered.get(index);
            // With a span of 1 to 99 and owners at 10, 11 and 11.5, the bands are 1 to 10.5, 10.5
            // to 11.25 and 11.25 to 99. The middle band is 0.75 wide, so it is skipped, and its
            // slice stays uncovered.
            double lower = (index == 0)
                    ? configuredMinimum
                    : (ordered.get(index - 1).ownerY() + draft.ownerY()) * 0.5;
            double upper = (index == ordered.size() - 1)
                    ? configuredMaximum
                    : (draft.ownerY() + ordered.get(index + 1).ownerY()) * 0.5;
            // Clamping handles owners outside the span: two owners both above the maximum share a
            // border at the maximum, which gives a zero-width band.
            lower = Math.max(configuredMinimum, Math.min(lower, configuredMaximum));
            upper = Math.max(configuredMinimum, Math.min(upper, configuredMaximum));
            if (upper - lower < 1.0) {
                // Only the first draft can reach this with no markers yet, and when widened to the
                // full span it overlaps every later band.
                if (markers.isEmpty()) {
                    // the first marker is never dropped; it takes the full span instead
                    lower = configuredMinimum;
                    upper = configuredMaximum;
                } else {
                    continue; // too thin to show
                }
            }
            // the marker centre is the middle of its band
            double centreY = (lower + upper) * 0.5;
            // X and Z come from the draft, but Y is the band centre rather than the owner's
            // height.
            markers.add(new RangeMarker(
                    new Vec3(draft.centerXZ().x, centreY, draft.centerXZ().z),
                    draft.half(),
                    lower,
                    upper,
                    draft.ownerPos(),
                    draft.ownerIsNether(),
                    draft.existing(),
                    draft.groupKey()));
        }
        return markers;
    }

    /**
     * The footprint is a square that reaches half in each direction from centerXZ. existing is
     * true only for projected other-dimension portals.
     */
    private record Draft(
            Vec3 centerXZ,
            double half,
            double ownerY,
            String columnKey,
            BlockPos ownerPos,
            boolean ownerIsNether,
            boolean existing,
            String groupKey) {}

    /** A marker for a portal of the other dimension, at its position mapped into the destination. */
    private static Draft draftForOtherDimension(PortalEntry entry, LinkGroups groups) {
        PortalRef portal = entry.portal().ref();
        double scale = LinkageMath.scaleBetween(entry.dimension(), entry.targetDimension());
        Vec3 there = LinkageMath.mapToDestination(portal.center(), scale);
        // The radius for the source dimension is scaled up by the scale's magnitude, and the
        // contact margin for the portal width is added on top.
        double half = LinkageMath.radiusForDestination(entry.dimension()) * Math.abs(scale)
                + LinkageMath.contactMargin(portal.width());
        // Math.floor, unlike an int cast alone, puts negative coordinates in the block that
        // contains them: -0.5 maps to -1.
        int minX = (int) Math.floor(there.x - half);
        int maxX = (int) Math.floor(there.x + half);
        int minZ = (int) Math.floor(there.z - half);
        int maxZ = (int) Math.floor(there.z + half);
        // the column key is the block footprint of the marker
        String column = minX + "," + minZ + "," + maxX + "," + maxZ;
        // Only X and Z are projected. The marker's height and owner position stay the other
        // portal's own.
        return new Draft(
                new Vec3(there.x, portal.center().y, there.z),
                half, portal.center().y, column, portal.minCorner(), portal.isNether(),
                true, groups.groupOf(portal.key()));
    }

    /** A marker for an unmatched portal of this dimension, at its own position. */
    private static Draft draftForUnlinkedHere(PortalEntry entry, LinkGroups groups) {
        PortalRef portal = entry.portal().ref();
        double scale = LinkageMath.scaleBetween(entry.dimension(), entry.targetDimension());
        // Dividing by the scale inverts the projection above. The 0.0001 floor stops a zero scale
        // from dividing by zero, which yields a very large footprint instead.
        double half = LinkageMath.radiusForDestination(entry.targetDimension())
                / Math.max(Math.abs(scale), 0.0001)
                + LinkageMath.contactMargin(portal.width());
        Vec3 center = portal.center();
        int minX = (int) Math.floor(center.x - half);
        int maxX = (int) Math.floor(center.x + half);
        int minZ = (int) Math.floor(center.z - half);
        int maxZ = (int) Math.floor(center.z + half);
        // the column key is the block footprint of the marker
        String column = minX + "," + minZ + "," + maxX + "," + maxZ;
        return new Draft(
                center, half, center.y, column, portal.minCorner(), portal.isNether(), false,
                groups.groupOf(portal.key()));
    }
}
