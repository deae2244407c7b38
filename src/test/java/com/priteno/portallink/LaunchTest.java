/*
 * Boots the game with only a quit command, then checks that common init is printed first and that
 * the client registers its key, tick, level-render, HUD, command and stopping hooks exactly once
 * each.
 */
package com.priteno.portallink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the launcher creates both entrypoints from fabric.mod.json and the client registers its parts. */
class LaunchTest {
    @TempDir
    Path gameDir;

    @Test
    void bootsBothEntrypointsAndRegistersEveryPart() {
        String printed = GameSession.run(gameDir, "quit");

        // Index zero means the common init line comes before anything else the session printed.
        assertEquals(0, printed.indexOf("[INFO] Portal Link - [Portal Link] common init"), printed);
        assertTrue(printed.contains("[INFO] Portal Link - PortalLink client initialised"), printed);
        assertEquals("registered: keys=[key.portallink.toggle] tick=1 levelRender=1"
                + " hud=[portallink:status_panel] commands=[portallink] stopping=1",
            GameSession.lines(printed, "[game] ").get(0));
    }
}
