/*
 * Stand-in for Minecraft's Language (stubs/): the translations of the selected language, read
 * from assets/<namespace>/lang/<code>.json on the classpath over the en_us ones.
 */
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    /** Makes the given language current, read for each namespace. */
    public static void load(String code, Collection<String> namespaces) {
        // Translations are read straight from the classpath, with en_us first so the chosen
        // language overrides it, unlike the game, which loads them from the active resource packs.
        Map<String, String> table = new HashMap<>();
        for (String language : code.equals("en_us") ? new String[] {code} : new String[] {"en_us", code}) {
            for (String namespace : namespaces) {
                String path = "assets/" + namespace + "/lang/" + language + ".json";
                try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) {
                        continue;
                    }
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject root = new Gson().fromJson(reader, JsonObject.class);
                        root.keySet().forEach(key -> table.put(key, root.get(key).getAsString()));
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        instance = new Language(table);
    }
}
