/*
 * Holds display preferences as public fields that Gson writes to portallink.json in the Fabric
 * config directory. get loads the preferences once and caches the instance. When no file exists,
 * defaults are written out; a readable file goes through sanitise, which forces numbers back into
 * range. replace swaps the cached instance and writes it immediately.
 */
package com.priteno.portallink.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priteno.portallink.PortalLink;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent presentation preferences, stored as JSON in Fabric's config directory.
 */
public final class PortalLinkConfig {
    public String language = LANGUAGE_AUTO;
    public boolean enabled = true;
    public boolean renderRanges = true;
    public boolean renderLabels = true;
    public boolean renderConnectors = false;
    public boolean renderGhosts = false;
    public boolean alwaysOnTop = true;
    public int maxRenderDistance = 1536;
    public int maxRenderedPortals = 32;
    /** Zone face alpha, 0-255 (default ~15%). */
    public int zoneFillAlpha = 40;
    /** Zone side-wall alpha, 0-255 (default ~47%). */
    public int zoneWallAlpha = 120;
    /** Wall outline alpha, 0-255 (default opaque). */
    public int zoneStrokeAlpha = 255;
    /** Top/bottom edge alpha, 0-255 (default opaque). */
    public int zoneEdgeAlpha = 255;
    /** Draw the vertical side walls; off keeps only the rings and top/bottom edges. */
    public boolean showZoneWalls = true;
    /** Extend the walls to full build height. */
    public boolean fullHeightZones = true;
    /** Wall top above the frame base, in blocks, when {@link #fullHeightZones} is off. */
    public int zoneUpHeight = 12;
    /** Wall bottom below the frame base, in blocks, when {@link #fullHeightZones} is off. */
    public int zoneDownHeight = 4;
    public boolean showStatusPanel = true;
    public boolean warnOnConflict = true;
    public float labelScale = 1.0f;

    public static final String LANGUAGE_AUTO = "auto";
    public static final String LANGUAGE_ZH_CN = "zh_cn";
    public static final String LANGUAGE_EN_US = "en_us";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static PortalLinkConfig instance;

    public static PortalLinkConfig get() {
        // Loaded on the first call and reused afterwards.
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("portallink.json");
    }

    private static PortalLinkConfig load() {
        final Path file = path();
        // With no file, defaults are written out immediately; a failed write is only logged, and
        // the defaults are still returned.
        if (!Files.exists(file)) {
            final PortalLinkConfig fresh = new PortalLinkConfig();
            fresh.save();
            return fresh;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            final PortalLinkConfig loaded = GSON.fromJson(reader, PortalLinkConfig.class);
            // Gson returns null for an empty file; keys absent from the JSON keep their field
            // initialiser values because Gson uses the no-argument constructor.
            return loaded == null ? new PortalLinkConfig() : loaded.sanitise();
        } catch (final IOException | RuntimeException exception) {
            PortalLink.LOGGER.warn("could not read {}, using defaults", file, exception);
            return new PortalLinkConfig();
        }
    }

    public void save() {
        final Path file = path();
        try {
            // Parent directories are created first; any IO failure is logged and not rethrown, so
            // callers cannot tell whether the write succeeded.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (final IOException exception) {
            PortalLink.LOGGER.warn("could not write {}", file, exception);
        }
    }

    private PortalLinkConfig sanitise() {
        // Each field has its own range and fallback; zoneDownHeight is the only height that
        // accepts 0, and the boolean fields need no checking.
        maxRenderDistance = clampInt(maxRenderDistance, 16, 8192, 1536);
        maxRenderedPortals = clampInt(maxRenderedPortals, 1, 512, 32);
        labelScale = clampFloat(labelScale, 0.25f, 4.0f, 1.0f);
        zoneFillAlpha = clampInt(zoneFillAlpha, 0, 255, 40);
        zoneWallAlpha = clampInt(zoneWallAlpha, 0, 255, 120);
        zoneStrokeAlpha = clampInt(zoneStrokeAlpha, 0, 255, 255);
        zoneEdgeAlpha = clampInt(zoneEdgeAlpha, 0, 255, 255);
        zoneUpHeight = clampInt(zoneUpHeight, 1, 64, 12);
        zoneDownHeight = clampInt(zoneDownHeight, 0, 64, 4);

        // A null or blank language, e.g. from an explicit null in the JSON, reverts to auto; other
        // unknown codes are kept as given.
        if (language == null || language.isBlank()) {
            language = LANGUAGE_AUTO;
        }

        return this;
    }

    private static int clampInt(final int value, final int min, final int max, final int fallback) {
        if (value >= min && value <= max) {
            return value;
        }
        // An out-of-range zero takes the fallback and any other out-of-range value is clamped,
        // e.g. maxRenderedPortals 0 becomes 32, 1000 becomes 512 and -5 becomes 1.
        return value == 0 ? fallback : Math.max(min, Math.min(max, value));
    }

    private static float clampFloat(final float value, final float min, final float max,
                                    final float fallback) {
        // NaN and non-positive scales take the fallback; other values are clamped, e.g. 0.1
        // becomes 0.25 and 10 becomes 4.0.
        if (Float.isNaN(value) || value <= 0.0f) {
            return fallback;
        }
        return Math.max(min, Math.min(max, value));
    }

    public static void replace(final PortalLinkConfig replacement) {
        // The replacement is cached and written without passing through sanitise.
        instance = replacement;
        replacement.save();
    }
}
