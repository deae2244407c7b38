/*
 * tr resolves keys through lookup. When the config names a language other than "auto", lookup
 * first consults that language's table, then falls back to the game's current Language, and
 * finally to the key itself. Tables are read from the client resource manager on demand and cached
 * per language. tick compares the client's selected language each call, and on a change it clears
 * the cache and the tracked state so that tables are read again.
 */
package com.priteno.portallink.i18n;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priteno.portallink.PortalLink;
import com.priteno.portallink.config.PortalLinkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Looks up mod translations with an optional language override.
 *
 * <p>The override reads the mod's own {@code lang/<code>.json} from the resource manager. With
 * {@code language = "auto"} (or a key missing from the override) it falls back to
 * {@link Language#getInstance()}.
 */
public final class PortalI18n {
    private static final Gson GSON = new Gson();
    /** language code -> its parsed key/value table, loaded lazily. */
    private static final Map<String, Map<String, String>> BUNDLED = new HashMap<>();
    /**
     * A cached table is reused only for the most recently loaded language, so alternating between
     * two forced languages re-reads the file each time.
     */
    private static String loadedLanguage = "";

    /**
     * Starts empty, so the first tick with a language manager always invalidates.
     */
    private static String lastSelected = "";

    private PortalI18n() {}

    /** Translate a key that has no format arguments. */
    public static String tr(String key) {
        return tr(key, new Object[0]);
    }

    /** Translate a key and format it with the given arguments; the raw pattern is returned if formatting fails. */
    public static String tr(String key, Object... args) {
        String pattern = lookup(key);
        // Without arguments String.format is skipped, so a pattern containing a literal % is
        // returned unchanged.
        if (args.length == 0) {
            return pattern;
        }
        try {
            return String.format(pattern, args);
        } catch (RuntimeException exception) {
            return pattern;
        }
    }

    private static String lookup(String key) {
        String forced = PortalLinkConfig.get().language;
        if (!PortalLinkConfig.LANGUAGE_AUTO.equals(forced)) {
            String value = bundled(forced).get(key);
            if (value != null) {
                return value;
            }
        }
        return Language.getInstance().getOrDefault(key, key);
    }

    private static Map<String, String> bundled(String language) {
        if (language.equals(loadedLanguage) && BUNDLED.containsKey(language)) {
            return BUNDLED.get(language);
        }
        Map<String, String> table = new HashMap<>();
        Identifier id = Identifier.fromNamespaceAndPath(PortalLink.MOD_ID, "lang/" + language + ".json");
        Minecraft client = Minecraft.getInstance();
        // Without a client the empty table is still cached, so lookups fall back to Language until
        // invalidate.
        if (client != null) {
            try {
                Optional<Resource> resource = client.getResourceManager().getResource(id);
                if (resource.isPresent()) {
                    try (BufferedReader reader = resource.get().openAsReader()) {
                        JsonObject root = GSON.fromJson(reader, JsonObject.class);
                        if (root != null) {
                            for (String key : root.keySet()) {
                                // A non-string value throws here. The catch logs it, and the
                                // partly filled table is still cached below.
                                table.put(key, root.get(key).getAsString());
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException exception) {
                PortalLink.LOGGER.warn("could not read translations for {}", language, exception);
            }
        }
        // Caching even a failed or empty read keeps each lookup from re-reading the resource.
        BUNDLED.put(language, table);
        loadedLanguage = language;
        return table;
    }

    /** Drops the loaded tables so the next lookup re-reads the bundled language files. */
    public static void invalidate() {
        BUNDLED.clear();
        loadedLanguage = "";
        // Clearing this makes the next tick record the selection again and invalidate once more.
        lastSelected = "";
    }

    /**
     * Watches the game's selected language and invalidates the cached tables when it changes.
     * Call once per client tick.
     */
    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.getLanguageManager() == null) {
            return;
        }
        String selected = client.getLanguageManager().getSelected();
        if (!selected.equals(lastSelected)) {
            invalidate();
            lastSelected = selected;
        }
    }
}
