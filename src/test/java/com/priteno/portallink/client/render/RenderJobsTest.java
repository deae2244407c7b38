/*
 * Checks the HUD panel and the world rendering through what a scripted client session prints for
 * one shared world. Each test runs WORLD plus its own steps in a fresh game directory, sometimes
 * after writing a config file there. It then keeps the printed lines that start with a prefix such
 * as "[frame] hud " and compares them with the prefix removed. The expected strings therefore pin
 * down the draw calls exactly, including coordinates and ARGB colours.
 */
package com.priteno.portallink.client.render;

import static com.priteno.portallink.GameSession.lines;
import static com.priteno.portallink.GameSession.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priteno.portallink.GameSession;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 and 10: the HUD panel and the world rendering, through the parts the client registers. */
class RenderJobsTest {
    /** D and M link, A and N link, B lands on N (CONFLICT), C lands where nothing is near. */
    static final String[] WORLD = {
        "portal overworld -80 64 -80 x 2 3",
        "portal the_nether -10 64 -10 x 2 3",
        "portal overworld 0 64 0 x 2 3",
        "portal the_nether 0 64 0 x 2 3",
        "portal overworld 40 64 0 x 2 3",
        "portal overworld 200 70 96 z 2 3",
        "goto overworld 2 64 2",
        "tick 3",
    };

    @TempDir
    Path gameDir;

    /**
     * Builds the script as WORLD followed by the given steps, so every test starts from the same
     * six portals and the same player position.
     */
    private String session(String... after) {
        List<String> script = new ArrayList<>(List.of(WORLD));
        script.addAll(List.of(after));
        return run(gameDir, script.toArray(String[]::new));
    }

    /** The colour of the HUD row whose text matches the pattern, # standing for a portal number. */
    private static String colorOf(List<String> hud, String row) {
        // Pattern.quote wraps the row in \Q...\E, and each # closes the quote, matches # and
        // digits, then reopens it. For example, "Linked # 0" becomes \QLinked \E#\d+\Q 0\E. Group
        // 1 is the 8-digit colour, and x must be 4 while y may vary.
        Pattern pattern = Pattern.compile("text 4,\\d+ (#\\w{8}) \"" + Pattern.quote(row).replace("#", "\\E#\\d+\\Q") + "\"");
        // If no HUD row matches, orElseThrow fails the test instead of returning a colour.
        return hud.stream().map(pattern::matcher).filter(Matcher::matches).findFirst().orElseThrow().group(1);
    }

    @Test
    void hudListsThePortalsColouredByLinkGroup() {
        List<String> hud = lines(session("frame"), "[frame] hud ");

        // The background fill must come before any text, so it sits at index 0 and the header at
        // index 1.
        assertEquals("fill 2,2..282,56 #90000000", hud.get(0));
        assertEquals("text 4,4 #FFFFFFFF \"Portal Link: 4 portal(s)\"", hud.get(1));
        String pairOne = colorOf(hud, "Linked # -79, 65, -80 -> # -9, 65, -10 (0 m)");
        String pairTwo = colorOf(hud, "Linked # 0, 65, 0 -> # 0, 65, 0 (0 m)");
        // The two linked pairs belong to different link groups, so they must get different
        // colours. The exact colours are left open.
        assertNotEquals(pairOne, pairTwo);
        // B's centre x 41 maps to 41 * 0.125 = 5.125, floored to 5. N's nearest block is at x 1,
        // which gives 4 m. N links back to A, so B's link is one-way.
        assertEquals("#FFEF5350", colorOf(hud, "Conflict # 40, 65, 0 -> # 0, 65, 0 (4 m)"));
        // Nothing is near C, so the row shows the target to be created: 200 * 0.125 = 25 and 96 *
        // 0.125 = 12, with Y 71 unchanged.
        assertEquals("#FF4FC3F7", colorOf(hud, "Will create # 200, 71, 96 -> 25, 71, 12"));
    }

    @Test
    void hudShowsAtMostSevenRows() {
        List<String> script = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Nine portals in one line along z, 10 blocks apart, all close to the player at 100 64
            // 0.
            script.add("portal overworld 100 64 " + (i * 10) + " x 2 3");
        }
        script.addAll(List.of("goto overworld 100 64 0", "tick 3", "frame"));
        List<String> text = lines(run(gameDir, script.toArray(String[]::new)), "[frame] hud text ");

        // Eight text lines means one header plus seven portal rows, even though the header still
        // counts all nine portals.
        assertEquals(8, text.size());
        assertTrue(text.get(0).endsWith("\"Portal Link: 9 portal(s)\""), text.get(0));
    }

    @Test
    void hudDrawsNothingWhenOffOrEmpty() {
        // With no portals the frame prints only "drew 0": no hud lines and no geometry.
        assertEquals(List.of("drew 0"), lines(run(gameDir, "goto overworld 0 64 0", "tick 3", "frame"), "[frame] "));

        GameSession.writeConfig(gameDir, "portallink.json", "{\"showStatusPanel\": false}");
        // Turning the panel off removes only the HUD lines, since this session still has portals
        // to show.
        assertEquals(List.of(), lines(session("frame"), "[frame] hud"));

        GameSession.writeConfig(gameDir, "portallink.json", "{\"enabled\": false}");
        // With the mod disabled, a world full of portals draws exactly what an empty one does.
        assertEquals(List.of("drew 0"), lines(session("frame"), "[frame] "));
    }

    @Test
    void rangeMarkersAreDrawnAndNumberedLikeTheHud() {
        // The second frame is taken from y 330, above the top of every band.
        String printed = session("frame", "goto overworld 2 330 2", "frame");
        List<String> frames = lines(printed, "[frame] ");
        // The first "drew" line ends the first frame, so everything before it belongs to the frame
        // taken at y 64.
        int split = frames.indexOf(frames.stream().filter(line -> line.startsWith("drew")).findFirst().orElseThrow());
        List<String> first = frames.subList(0, split);

        // Three markers (M and N projected here, C unmatched), each with walls and a frame.
        assertEquals(3, first.stream().filter(line -> line.startsWith("geometry debug_quads 8 quads")).count());
        // The 8-quad and 32-quad counts must both be three, one of each per marker.
        assertEquals(3, first.stream().filter(line -> line.startsWith("geometry debug_quads 32 quads")).count());
        String hud = String.join("\n", first.stream().filter(line -> line.startsWith("hud")).toList());
        // Every "#n" range label must also appear in the HUD text as "#n ", so both views number
        // the portals the same way.
        Matcher label = Pattern.compile("gizmo text \"#(\\d+)\" over").matcher(String.join("\n", first));
        int labels = 0;
        while (label.find()) {
            labels++;
            assertTrue(hud.contains("#" + label.group(1) + " "), "range label #" + label.group(1) + " not in\n" + hud);
        }
        // Three labels, one per marker, so no marker is left unlabelled or labelled twice.
        assertEquals(3, labels);
        // Above the top of every band no range is drawn.
        assertTrue(frames.subList(split + 1, frames.size()).stream().noneMatch(line -> line.startsWith("geometry")));
    }

    @Test
    void outlinesAndLabelsKeepToTheDistanceAndTheCap() {
        // At 32 blocks only A, at 0 64 0, is within reach of the player at 2 64 2. B is at x 40
        // and D and C are further still.
        GameSession.writeConfig(gameDir, "portallink.json", "{\"maxRenderDistance\": 32}");
        List<String> near = lines(session("frame"), "[frame] gizmo ");
        assertEquals(1, near.stream().filter(line -> line.startsWith("cuboid")).count());
        // The label sits at x 1.00, z 0.50, the middle of A's two blocks along x, and above the
        // top of the frame.
        assertTrue(near.stream().anyMatch(line -> line.matches("text \"#\\d+ Linked\" at \\(1.00, 68.90, 0.50\\).*")),
            near.toString());

        GameSession.writeConfig(gameDir, "portallink.json", "{\"maxRenderedPortals\": 2, \"renderLabels\": false}");
        List<String> capped = lines(session("frame"), "[frame] gizmo ");
        // The cap keeps two outlines even though more portals lie within the default distance.
        assertEquals(2, capped.stream().filter(line -> line.startsWith("cuboid")).count());
        assertTrue(capped.stream().noneMatch(line -> line.startsWith("text")), capped.toString());
    }

    @Test
    void ghostsAndConnectorsShowWhenSwitchedOn() {
        assertTrue(lines(session("frame"), "[frame] gizmo ").stream()
            .noneMatch(line -> line.startsWith("point") || line.startsWith("line")));

        GameSession.writeConfig(gameDir, "portallink.json", "{\"renderGhosts\": true, \"renderConnectors\": true}");
        List<String> gizmos = lines(session("frame"), "[frame] gizmo ");

        // Three copies overlap at first, so alpha 204 is drawn as 106 (0x6A) and 170 as 78 (0x4E).
        List<String> connectors = gizmos.stream().filter(line -> line.startsWith("line")).toList();
        // Ghosts and connectors come three each, which is fewer than the six portals in WORLD.
        assertEquals(3, connectors.size());
        assertTrue(connectors.stream().allMatch(line -> line.contains(" #6A")), connectors.toString());
        List<String> points = gizmos.stream().filter(line -> line.startsWith("point")).toList();
        assertEquals(3, points.size());
        assertTrue(points.stream().allMatch(line -> line.contains(" #4E")), points.toString());
    }

    @Test
    void rangesAreLoggedOncePerScan() {
        // Four frames are spread over two scans, the second scan happening during the 61 ticks, so
        // a log line per frame would give four.
        List<String> logged = lines(session("frame", "frame", "tick 61", "frame", "frame"), "[INFO] Portal Link - [ranges]");

        assertEquals(2, logged.size());
        // entriesHere=4 and entriesOther=2 are the four overworld and two nether portals in WORLD.
        assertTrue(logged.get(0).startsWith(" columns=3 entriesHere=4 entriesOther=2 otherKnown=true authoritative=true"),
            logged.get(0));
    }
}
