/*
 * Checks client rules that need little or no game: position names, how a server sync replaces and
 * later restores the local state, the handshake wait, timer text, widget placement, coordinate
 * flooring, kill-message matching and the local config file. Tests that call start(true) play
 * lines on a server where /hud and the sync do not work. The others call HudData and Localhudstate
 * directly, relying on GameTestBase to reset them before each test.
 */
package org.talmevan.quickhud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Map;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;
import org.talmevan.quickhud.data.HudData;
import org.talmevan.quickhud.data.HudData.HudPos;
import org.talmevan.quickhud.data.Localhudstate;
import org.talmevan.quickhud.data.Localhudstorage;

class ClientRulesTest extends GameTestBase {

    @Test
    void positionNamesAndAliases() {
        // Short forms (tl, cl), the spelling centre and hyphenated names all resolve; an unknown
        // name or null falls back to TOP_RIGHT.
        assertEquals(HudPos.TOP_LEFT, HudPos.fromString("tl"));
        assertEquals(HudPos.MID_CENTER, HudPos.fromString("centre"));
        assertEquals(HudPos.MID_LEFT, HudPos.fromString("cl"));
        assertEquals(HudPos.BOTTOM_RIGHT, HudPos.fromString("bottom-right"));
        assertEquals(HudPos.TOP_RIGHT, HudPos.fromString("nowhere"));
        assertEquals(HudPos.TOP_RIGHT, HudPos.fromString(null));
    }

    @Test
    void serverSyncReplacesLocalStateAndMissingOrBadKeysFallBack() {
        Localhudstate.get().posKills = HudPos.MID_LEFT;
        // An empty object is not taken as a sync, so the client stays on its local state.
        HudData.applyFromServer("{}");
        assertFalse(HudData.useServer());
        assertEquals(HudPos.MID_LEFT, HudData.getPosKills());
        // A real sync replaces the whole state: posKills, absent here, becomes TOP_RIGHT rather
        // than the local MID_LEFT, the non-numeric scale falls back to 1.0, and the alias key bc
        // becomes BOTTOM_CENTER.
        HudData.applyFromServer("{\"scaleKills\":\"big\",\"kills\":7,\"showTeam\":false,\"texts\":{\"bc\":\"Go\"}}");
        assertTrue(HudData.useServer());
        assertEquals(HudPos.TOP_RIGHT, HudData.getPosKills());
        assertEquals(1.0f, HudData.getScaleKills());
        assertFalse(HudData.isShowTeam());
        assertEquals(Map.of(HudPos.BOTTOM_CENTER, "Go"), HudData.getTexts());
        // Local kill counting is off while synced, so the local count stays 0.
        HudData.addLocalKill();
        assertEquals(0, Localhudstate.get().kills);
        // Disconnect brings back the MID_LEFT that was set locally before the sync.
        HudData.onDisconnect();
        assertEquals(HudPos.MID_LEFT, HudData.getPosKills());
    }

    @Test
    void handshakeWaitsUntilTheFirstSyncOrItsTimeOut() throws Exception {
        assertFalse(HudData.isWaitingForHandshake());
        // The wait starts when ready is sent and ends at the first sync.
        HudData.onReadySent();
        assertTrue(HudData.isWaitingForHandshake());
        HudData.applyFromServer("{\"kills\":1}");
        assertFalse(HudData.isWaitingForHandshake());
        HudData.onReadySent();
        // No sync follows this time, yet after 1.6 s the wait has ended by itself, so its time-out
        // is shorter than that.
        Thread.sleep(1600);
        assertFalse(HudData.isWaitingForHandshake());
    }

    @Test
    void timerPlaceholderAndLabel() {
        Localhudstate local = Localhudstate.get();
        // With no timer started, the placeholder shows --:--; 65 s shows as 01:05, with two digits
        // each for minutes and seconds.
        assertEquals("T --:--", HudData.resolveTimerPlaceholder("T %timer%"));
        local.startTimer(65);
        local.pauseTimer();
        assertEquals("T 01:05", HudData.resolveTimerPlaceholder("T %timer%"));
        local.timerLabel = "%timer% left";
        assertEquals("01:05 left", HudData.resolveTimerText("01:05"));
        // A timer started at 0 finishes on its first tick, and a finished timer shows --:-- again.
        local.startTimer(0);
        local.tick();
        assertTrue(local.timerFinished);
        assertEquals("T --:--", HudData.resolveTimerPlaceholder("T %timer%"));
    }

    @Test
    void computeXAndComputeY() {
        // Worked values for a 50-wide widget on a 400-wide screen: 8 from the left edge, 175 =
        // (400 − 50) / 2 when centred, and 342 = 400 − 50 − 8 on the right.
        assertEquals(8, HudData.computeX(HudPos.MID_LEFT, 400, 50));
        assertEquals(175, HudData.computeX(HudPos.BOTTOM_CENTER, 400, 50));
        assertEquals(342, HudData.computeX(HudPos.TOP_RIGHT, 400, 50));
        assertEquals(18, HudData.computeY(HudPos.TOP_LEFT, 200, 20, 10));
        assertEquals(13, HudData.computeY(HudPos.TOP_CENTER, 200, 20, 10));
        assertEquals(100, HudData.computeY(HudPos.MID_RIGHT, 200, 20, 10));
        assertEquals(95, HudData.computeY(HudPos.MID_CENTER, 200, 20, 10));
        assertEquals(162, HudData.computeY(HudPos.BOTTOM_LEFT, 200, 20, 10));
    }

    @Test
    void coordinatesAreFlooredLikeBlocks() throws Exception {
        start(true);
        // -0.5 floors to -1, 64.9 to 64 and -3.2 to -4, whereas truncation would give 0, 64 and
        // -3, so both positions must draw identical frames.
        play("join Moon", "move -1 64 -4");
        BufferedImage block = frame();
        play("move -0.5 64.9 -3.2");
        BufferedImage inside = frame();
        assertArrayEquals(block.getRGB(0, 0, 427, 240, null, 0, 427), inside.getRGB(0, 0, 427, 240, null, 0, 427));
    }

    @Test
    void killMessagesCountOnlyTheLocalPlayerByName() throws Exception {
        start(true);
        // Together with the direct listener call below, which passes true as its second argument,
        // these lines must give Moon exactly 3 kills.
        play("join Moon", "chat Bob was slain by Moon", "chat Bob was slain by Moonwalker", "chat Moon was slain by Bob",
                "chat Bob was shot by Moon's arrow", "chat Bob fue eliminada por Moon.", "chat Bob fell from a high place");
        ClientReceiveMessageEvents.GAME.listeners().forEach(l -> l.onReceiveGameMessage(class_2561.method_43470("Bob was slain by Moon"), true));
        assertEquals(3, HudData.getKills());
        // Once synced, a chat kill no longer counts locally: after disconnect the local count is
        // still 3.
        HudData.applyFromServer("{\"kills\":0}");
        play("chat Bob was slain by Moon");
        HudData.onDisconnect();
        assertEquals(3, HudData.getKills());
    }

    @Test
    void localConfigRoundTripAndFallbacks() throws Exception {
        start(true);
        Localhudstate local = Localhudstate.get();
        local.posTeam = HudPos.MID_RIGHT;
        local.scaleTimer = 2.5f;
        local.kills = 6;
        local.showCoords = false;
        // The section sign, quotes and the comma must survive the JSON round trip.
        local.texts.put(HudPos.TOP_CENTER, "§6Uno, \"dos\"");
        Localhudstorage.save(local);
        local.resetToDefaults();
        Localhudstorage.load(local);
        assertEquals(HudPos.MID_RIGHT, local.posTeam);
        assertEquals(2.5f, local.scaleTimer);
        assertEquals(6, local.kills);
        assertFalse(local.showCoords);
        assertEquals(Map.of(HudPos.TOP_CENTER, "§6Uno, \"dos\""), local.texts);
        // Bad values fall back one by one: an unknown position to TOP_RIGHT, non-numeric kills to
        // 0 and the scale to 1.0; an unknown text key is dropped while the valid one loads.
        Files.writeString(run.resolve("config/quickhud.json"),
                "{\"posKills\":\"nowhere\",\"kills\":\"x\",\"scaleTimer\":\"big\",\"texts\":{\"NOPE\":\"a\",\"TOP_LEFT\":\"b\"}}");
        Localhudstorage.load(local);
        assertEquals(HudPos.TOP_RIGHT, local.posKills);
        assertEquals(0, local.kills);
        assertEquals(1.0f, local.scaleTimer);
        assertEquals(Map.of(HudPos.TOP_LEFT, "b"), local.texts);
    }
}
