/*
 * Runs scripted sessions that place portals, move the player, tick and type /portallink commands,
 * then compares the chat and HUD lines and the saved config with exact expected text. WORLD builds
 * a link in both directions, a one-way conflict and a portal with no nether partner nearby, and
 * script() puts it in front of each test's own steps. One test calls PortalFrameBuilder directly
 * on a level without a session. SettingsJobsTest reuses WORLD and WARNING_B.
 */
package com.priteno.portallink.client;

import static com.priteno.portallink.GameSession.lines;
import static com.priteno.portallink.GameSession.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priteno.portallink.GameSession;
import com.priteno.portallink.core.PortalFrameBuilder;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 7 and 14: scanning, the report, the conflict warning, toggling and shutdown. */
class ScanJobsTest {
    /** A and N link both ways, B lands on N (CONFLICT), C lands where no nether portal is near. */
    static final String[] WORLD = {
        "portal overworld 0 64 0 x 2 3",
        "portal the_nether 0 64 0 x 2 3",
        "portal overworld 40 64 0 x 2 3",
        "portal overworld 200 70 96 z 2 3",
        "goto overworld 2 64 2",
    };

    static final String LINKED_A = "<green>Linked</green> 0, 65, 0 -> 0, 65, 0 (0 m)";
    static final String CONFLICT_B = "<red>Conflict</red> 40, 65, 0 -> 0, 65, 0 (4 m)";
    /**
     * #1 and #2 are the portals' stored numbers, which stay the same across sessions on the same
     * game directory.
     */
    static final String WARNING_B =
        "<red>Portal #1 at 40, 65, 0 leads to #2 at 0, 65, 0, which does not link back</red>";

    @TempDir
    Path gameDir;

    /**
     * Copies WORLD and then the given steps into a new array, so every test starts from the same
     * four portals and player position and WORLD itself is never changed.
     */
    static String[] script(String... after) {
        String[] all = new String[WORLD.length + after.length];
        System.arraycopy(WORLD, 0, all, 0, WORLD.length);
        System.arraycopy(after, 0, all, WORLD.length, after.length);
        return all;
    }

    /**
     * The overworld report lists A, B and a planned portal for C, whose x 200 and z 96 divided by
     * eight give 25 and 12. In the nether, /portallink list rescans and finds only N, linked back
     * to A.
     */
    @Test
    void singleplayerScanResolvesBothDimensions() {
        List<String> chat = lines(run(gameDir, script("/portallink", "tick 3", "goto the_nether 0 64 0",
            "/portallink list", "tick 3")), "[chat] ");

        assertEquals(List.of("<gray>Scanning for nether portals...</gray>",
            "<aqua>Portal Link: 3 portal(s) in this dimension</aqua>",
            LINKED_A, CONFLICT_B,
            "<gold>Will create</gold> 200, 71, 96 -> lands at 25, 71, 12",
            WARNING_B,
            "<gray>Scanning for nether portals...</gray>",
            "<aqua>Portal Link: 1 portal(s) in this dimension</aqua>",
            LINKED_A), chat);
    }

    @Test
    void reportComesAfterTheScanningNoticeOrSaysEmpty() {
        // The first rescan finds no portal; after one is placed, the second reports it with a
        // planned nether portal at the same coordinates, since 0 divided by eight is still 0.
        String printed = run(gameDir, "goto overworld 0 64 0", "tick 2", "/portallink rescan", "tick 2",
            "portal overworld 0 64 0 x 2 3", "/portallink rescan", "tick 2");

        // The integrated server scanned the nether whole, so its side is known though empty.
        assertEquals(List.of("<gray>Scanning for nether portals...</gray>",
            "<gray>No nether portals nearby.</gray>",
            "<gray>Scanning for nether portals...</gray>",
            "<aqua>Portal Link: 1 portal(s) in this dimension</aqua>",
            "<gold>Will create</gold> 0, 65, 0 -> lands at 0, 65, 0"), lines(printed, "[chat] "));
    }

    @Test
    void multiplayerReadsTheClientLevelAlone() {
        // With --multiplayer only the client level is read, so the nether side is unknown. Only
        // two portals are counted, and A and B are both shown as to-be-created, B's x 40 landing
        // at 5.
        List<String> chat = lines(run(gameDir, List.of("--multiplayer"), script("/portallink", "tick 2")),
            "[chat] ");

        assertEquals(List.of("<gray>Scanning for nether portals...</gray>",
            "<aqua>Portal Link: 2 portal(s) in this dimension</aqua>",
            "<yellow>The other dimension is not loaded here; its side is unknown.</yellow>",
            "<gold>Will create</gold> 0, 65, 0 -> lands at 0, 65, 0",
            "<gold>Will create</gold> 40, 65, 0 -> lands at 5, 65, 0"), chat);
    }

    @Test
    void aListedPositionThatNoLongerHoldsAPortalBlockMakesNoPortal() {
        // Only the first listed position holds a portal block, so build returns a single portal.
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.NETHER_PORTAL.defaultBlockState());

        assertEquals(1, PortalFrameBuilder.build(level, Level.OVERWORLD,
            List.of(new BlockPos(0, 64, 0), new BlockPos(9, 64, 0))).size());
    }

    @Test
    void movingSixteenBlocksOrThreeSecondsBringsANewScan() {
        // A portal placed after the first scan shows up only once a rescan is due.
        List<String> headers = lines(run(gameDir, "portal overworld 0 64 0 x 2 3", "goto overworld 2 64 2",
            "tick 2", "portal overworld 60 64 0 x 2 3",
            "goto overworld 12 64 14", "tick 2", "frame",
            "goto overworld 12 64 18", "tick 2", "frame",
            "portal overworld -60 64 0 x 2 3", "tick 2", "frame", "tick 61", "frame"), "[frame] hud text 4,4 ");

        // From the first scan at (2, 2), moving to (12, 14) is about 15.6 blocks, short of 16, so
        // the count stays 1. Moving to (12, 18) is about 18.9 blocks and brings the portal at x
        // 60. The portal at x -60 appears only after 61 more ticks, past three seconds at 20 ticks
        // a second.
        assertEquals(List.of("#FFFFFFFF \"Portal Link: 1 portal(s)\"", "#FFFFFFFF \"Portal Link: 2 portal(s)\"",
            "#FFFFFFFF \"Portal Link: 2 portal(s)\"", "#FFFFFFFF \"Portal Link: 3 portal(s)\""), headers);
    }

    @Test
    void conflictIsWarnedOncePerDimensionVisit() {
        // B is warned on the first overworld visit, not again after 61 ticks of rescans, not
        // during the nether visit, and once more on returning to the overworld.
        List<String> chat = lines(run(gameDir, script("tick 3", "tick 61", "goto the_nether 0 64 0", "tick 3",
            "goto overworld 2 64 2", "tick 3")), "[chat] ");

        assertEquals(List.of(WARNING_B, WARNING_B), chat);
    }

    @Test
    void noWarningWhileWarningsOrTheModAreOff() {
        // warnOnConflict false and enabled false each leave chat empty on the same world.
        GameSession.writeConfig(gameDir, "portallink.json", "{\"warnOnConflict\": false}");
        assertEquals(List.of(), lines(run(gameDir, script("tick 3")), "[chat] "));

        GameSession.writeConfig(gameDir, "portallink.json", "{\"enabled\": false}");
        assertEquals(List.of(), lines(run(gameDir, script("tick 3")), "[chat] "));
    }

    @Test
    void toggleCommandAndKeyFlipAndSave() {
        // Only the command's message reaches chat. The next session reads the saved false, and its
        // key press flips the value back to true and saves it.
        String printed = run(gameDir, "key 82", "tick", "goto overworld 0 64 0", "/portallink toggle");
        assertEquals(List.of("Portal Link disabled"), lines(printed, "[chat] "));
        assertTrue(GameSession.readConfig(gameDir, "portallink.json").contains("\"enabled\": false"));

        run(gameDir, "goto overworld 0 64 0", "key 82", "tick");
        assertTrue(GameSession.readConfig(gameDir, "portallink.json").contains("\"enabled\": true"));
    }

    @Test
    void quitSavesTheConfig() {
        // 1000 is above what the config keeps, so quitting writes 512 back and no 1000 remains in
        // the file.
        GameSession.writeConfig(gameDir, "portallink.json", "{\"maxRenderedPortals\": 1000}");

        run(gameDir, "quit");

        String saved = GameSession.readConfig(gameDir, "portallink.json");
        assertTrue(saved.contains("\"maxRenderedPortals\": 512"), saved);
        assertFalse(saved.contains("1000"), saved);
    }
}
