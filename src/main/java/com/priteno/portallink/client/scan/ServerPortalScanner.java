/*
 * Collects nether-portal block positions within a square around a centre from the server level's
 * point-of-interest index, and reports whether both the load step and the query succeeded. The
 * result also carries the level's world border. PortalScanService calls it once per scan centre
 * and relies on complete to tell a full scan from a partial one.
 */
package com.priteno.portallink.client.scan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.border.WorldBorder;

/**
 * Server-side reader. This does not read block states directly; it uses Minecraft's index of
 * portal blocks kept through the nether-portal POI type. The manager is first asked to load and
 * validate the area, then queried. If either step fails, the result is marked incomplete.
 */
public final class ServerPortalScanner {
    /**
     * Matches only POI entries of the nether-portal type.
     */
    private static final Predicate<Holder<PoiType>> NETHER_PORTAL =
        holder -> holder.is(PoiTypes.NETHER_PORTAL);

    private ServerPortalScanner() {
    }

    public record Result(List<BlockPos> portalBlocks, WorldBorder border, boolean complete) {
        public Result {
            // List.copyOf makes the stored list unmodifiable and independent of the caller's list,
            // so later changes to found cannot alter a Result.
            portalBlocks = List.copyOf(portalBlocks);
        }
    }

    public static Result scan(final ServerLevel level, final BlockPos center, final int radius) {
        final PoiManager poi = level.getPoiManager();
        final WorldBorder border = level.getWorldBorder();
        final List<BlockPos> found = new ArrayList<>();
        boolean complete = true;

        try {
            // A failure here does not stop the query: whatever the index already holds is still
            // read, but complete becomes false.
            poi.ensureLoadedAndValid(level, center, radius);
        } catch (final RuntimeException exception) {
            complete = false;
        }

        // The stream is collected with toList before iterating, and try-with-resources closes it;
        // an exception during the query marks the result incomplete, and any positions already
        // added are kept.
        try (Stream<PoiRecord> stream = poi.getInSquare(NETHER_PORTAL, center, radius,
            PoiManager.Occupancy.ANY)) {
            for (final PoiRecord record : stream.toList()) {
                // immutable() ensures a stored position cannot change afterwards.
                found.add(record.getPos().immutable());
            }
        } catch (final RuntimeException exception) {
            complete = false;
        }

        return new Result(found, border, complete);
    }
}
