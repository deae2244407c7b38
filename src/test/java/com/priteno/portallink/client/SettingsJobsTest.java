/*
 * Runs sessions on ScanJobsTest's world to check several things: the settings screen's widgets and
 * clicks, and how the config file is written, clamped and rebuilt when it cannot be read. It also
 * checks how portal numbers persist in portallink-ids.json and which output follows the chosen
 * language. Saved JSON is compared through keep(), which copies only the named fields, so other
 * fields in the file do not affect the result.
 */
package com.priteno.portallink.client;

import static com.priteno.portallink.GameSession.lines;
import static com.priteno.portallink.GameSession.readConfig;
import static com.priteno.portallink.GameSession.run;
import static com.priteno.portallink.GameSession.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8, 11, 12 and 13: the settings screen, the config file, portal numbers and the language. */
class SettingsJobsTest {
    @TempDir
    Path gameDir;

    /**
     * Each session builds WORLD and ticks three times before the test's own steps, so a scan has
     * already run.
     */
    private String session(String... after) {
        List<String> script = new ArrayList<>(List.of(ScanJobsTest.WORLD));
        script.add("tick 3");
        script.addAll(List.of(after));
        return run(gameDir, script.toArray(String[]::new));
    }

    private JsonObject savedConfig() {
        return new Gson().fromJson(readConfig(gameDir, "portallink.json"), JsonObject.class);
    }

    @Test
    void settingsScreenEditsTheConfigAndSavesOnClose() {
        // Clicking 1 three times cycles the language through Simplified Chinese and English back
        // to following the game. The sliders are set by position: 0.5 on 32 to 1024 in steps of 16
        // gives 31 steps, and 32 + 496 = 528 m. Position 0 gives 1 portal and position 1 gives a
        // scale of 2.5.
        String printed = session("/portallink config", "screen", "click 0", "click 1", "click 1", "click 1",
            "click 2", "click 3", "click 4", "click 5", "click 6", "click 7",
            "click 8 0.5", "click 9 0", "click 10 1", "click 12", "screen");

        List<String> screen = lines(printed, "[screen] ");
        assertEquals("title \"Portal Link Settings\"", screen.get(0));
        // Index 13 is the Done button. Click results start at index 17.
        assertEquals("widget 12 \"Done\" at 322,256 size 103x20", screen.get(13));
        assertEquals("drew text 221,340 #FFFFFFFF \"Portal Link 1.16.3 by Alex Sample\"", screen.get(15));
        assertEquals(List.of("clicked 0: \"Portal Link: Off\"", "clicked 1: \"Language: 简体中文\"",
            "clicked 1: \"Language: English\"", "clicked 1: \"Language: Follow the game\"",
            "clicked 2: \"Ranges: OFF\"", "clicked 3: \"Labels: OFF\"", "clicked 4: \"Connectors: ON\"",
            "clicked 5: \"Always on top: OFF\"", "clicked 6: \"Status panel: OFF\"",
            "clicked 7: \"Conflict warning: OFF\"", "clicked 8: \"Render distance: 528 m\"",
            "clicked 9: \"Max portals: 1\"", "clicked 10: \"Label scale: 2.5x\"", "clicked 12: \"Done\"", "none"),
            screen.subList(17, screen.size()));
        // After Done, the file holds every click: language back to auto, each toggle flipped once
        // and the three slider values.
        JsonObject saved = savedConfig();
        assertEquals("{\"language\":\"auto\",\"enabled\":false,\"renderRanges\":false,\"renderLabels\":false,"
            + "\"renderConnectors\":true,\"alwaysOnTop\":false,\"maxRenderDistance\":528,\"maxRenderedPortals\":1,"
            + "\"showStatusPanel\":false,\"warnOnConflict\":false,\"labelScale\":2.5}", keep(saved,
            "language", "enabled", "renderRanges", "renderLabels", "renderConnectors", "alwaysOnTop",
            "maxRenderDistance", "maxRenderedPortals", "showStatusPanel", "warnOnConflict", "labelScale"));
    }

    private static String keep(JsonObject saved, String... names) {
        JsonObject kept = new JsonObject();
        for (String name : names) {
            kept.add(name, saved.get(name));
        }
        return kept.toString();
    }

    @Test
    void rescanButtonAsksForAScanAndEscapeSaves() {
        // Max portals at 1 still leaves the HUD count at 3. The portal at x -40, placed after the
        // first scan, appears as 4 only after click 11 asks for a rescan. Close leaves no screen
        // and the saved value is 1.
        List<String> printed = lines(session("portal overworld -40 64 0 x 2 3", "/portallink config", "tick",
            "click 9 0", "tick 2", "frame", "click 11", "tick 2", "frame", "close", "screen"), "");

        assertTrue(printed.contains("[frame] hud text 4,4 #FFFFFFFF \"Portal Link: 3 portal(s)\""), printed.toString());
        assertTrue(printed.contains("[frame] hud text 4,4 #FFFFFFFF \"Portal Link: 4 portal(s)\""), printed.toString());
        assertTrue(printed.contains("[screen] none"));
        assertEquals(1, savedConfig().get("maxRenderedPortals").getAsInt());
    }

    @Test
    void configFileIsWrittenWhenMissingAndSanitisedWhenRead() {
        // With no config file, quitting writes the defaults, among them 1536 for
        // maxRenderDistance.
        run(gameDir, "quit");
        assertEquals(1536, savedConfig().get("maxRenderDistance").getAsInt());

        // Zero portals comes back as 32, distance 9000 as 8192, scale 10 as 4.0 and a blank
        // language as auto. zoneUpHeight 0 becomes 12 while zoneDownHeight 0 is kept.
        writeConfig(gameDir, "portallink.json", "{\"maxRenderedPortals\": 0, \"maxRenderDistance\": 9000,"
            + " \"labelScale\": 10, \"language\": \"  \", \"zoneUpHeight\": 0, \"zoneDownHeight\": 0}");
        run(gameDir, "quit");
        assertEquals("{\"maxRenderedPortals\":32,\"maxRenderDistance\":8192,\"labelScale\":4.0,"
            + "\"language\":\"auto\",\"zoneUpHeight\":12,\"zoneDownHeight\":0}", keep(savedConfig(),
            "maxRenderedPortals", "maxRenderDistance", "labelScale", "language", "zoneUpHeight", "zoneDownHeight"));

        // Values below the range go to the lower bounds instead: -5 to 1, 10 to 16 and -1 to 1.0.
        // A language not among the screen's choices is kept as written.
        writeConfig(gameDir, "portallink.json", "{\"maxRenderedPortals\": -5, \"maxRenderDistance\": 10,"
            + " \"labelScale\": -1, \"language\": \"fr_fr\"}");
        run(gameDir, "quit");
        assertEquals("{\"maxRenderedPortals\":1,\"maxRenderDistance\":16,\"labelScale\":1.0,\"language\":\"fr_fr\"}",
            keep(savedConfig(), "maxRenderedPortals", "maxRenderDistance", "labelScale", "language"));
    }

    @Test
    void configFileThatIsNotJsonFallsBackToDefaults() {
        // Text that is not JSON logs a warning and the defaults are saved, so max portals is 32.
        writeConfig(gameDir, "portallink.json", "maxRenderedPortals = 3");

        String printed = run(gameDir, "quit");

        assertTrue(printed.contains("[WARN] Portal Link - could not read "), printed);
        assertEquals(32, savedConfig().get("maxRenderedPortals").getAsInt());
    }

    @Test
    void portalsKeepTheirNumbersAcrossRestarts() {
        // The first session numbers the portals, and only B's warning reaches chat. The second,
        // with warnings off, shows the same numbers from disk: A is #4, N #2 and B #1.
        assertEquals(List.of(ScanJobsTest.WARNING_B), lines(session(), "[chat] "));

        writeConfig(gameDir, "portallink.json", "{\"warnOnConflict\": false}");
        List<String> hud = lines(session("frame"), "[frame] hud text ");
        assertEquals("4,14 #FF64F261 \"Linked #4 0, 65, 0 -> #2 0, 65, 0 (0 m)\"", hud.get(1));
        assertEquals("4,24 #FFEF5350 \"Conflict #1 40, 65, 0 -> #2 0, 65, 0 (4 m)\"", hud.get(2));
    }

    @Test
    void numberingNeverHandsOutAStoredNumberTwice() {
        writeConfig(gameDir, "portallink.json", "{\"warnOnConflict\": false}");
        // A stored id of 5 for A with next at 2: A keeps 5, while N gets 6 and B 8, all above the
        // stored 5.
        writeConfig(gameDir, "portallink-ids.json", "{\"ids\": {\"overworld@0,64,0\": 5}, \"next\": 2}");

        List<String> hud = lines(session("frame"), "[frame] hud text ");

        assertEquals("4,14 #FF64F261 \"Linked #5 0, 65, 0 -> #6 0, 65, 0 (0 m)\"", hud.get(1));
        assertEquals("4,24 #FFEF5350 \"Conflict #8 40, 65, 0 -> #6 0, 65, 0 (4 m)\"", hud.get(2));
    }

    @Test
    void forcedLanguageAppliesToHudAndLabelsButNotChat() {
        // A forced zh_cn changes the HUD header and the gizmo label, but the toggle messages in
        // chat stay in English.
        writeConfig(gameDir, "portallink.json", "{\"language\": \"zh_cn\", \"warnOnConflict\": false}");

        String printed = session("/portallink toggle", "/portallink toggle", "tick 2", "frame");

        assertEquals(List.of("Portal Link disabled", "Portal Link enabled"), lines(printed, "[chat] "));
        assertTrue(printed.contains("[frame] hud text 4,4 #FFFFFFFF \"传送门联动：3 个传送门\""), printed);
        assertTrue(printed.contains("[frame] gizmo text \"#3 已链接\" at (1.00, 68.90, 0.50)"), printed);
    }

    @Test
    void automaticLanguageFollowsTheGame() {
        // With no language set, each lang change shows in the header on the frame after the next
        // tick.
        List<String> headers = lines(session("frame", "lang zh_cn", "tick", "frame", "lang en_us", "tick", "frame"),
            "[frame] hud text 4,4 #FFFFFFFF ");

        assertEquals(List.of("\"Portal Link: 3 portal(s)\"", "\"传送门联动：3 个传送门\"", "\"Portal Link: 3 portal(s)\""),
            headers);
    }
}
