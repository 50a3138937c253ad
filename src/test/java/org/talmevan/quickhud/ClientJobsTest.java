/*
 * Drives the client side of the mod through played game lines and checks what the HUD reads and
 * draws. Each test starts a game from GameTestBase with start(false), where /hud and the sync
 * work, or start(true), where the quickhud:ready payload is not delivered and /hud is unknown. It
 * then plays joins, commands and chat, and reads HudData, Localhudstate, the saved quickhud.json
 * or a rendered 427×240 frame. HudData.useServer() tells which source the getters answer from: the
 * server's syncs while connected, the local config otherwise.
 */
package org.talmevan.quickhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.talmevan.quickhud.data.HudData;
import org.talmevan.quickhud.data.HudData.HudPos;
import org.talmevan.quickhud.data.Localhudstate;
import org.talmevan.quickhud.event.KillTracker;
import org.talmevan.quickhud.hud.KillCountHud;
import org.talmevan.quickhud.hud.PlayerCountHud;
import org.talmevan.quickhud.hud.TimerHud;

class ClientJobsTest extends GameTestBase {

    /**
     * Frame colour wherever nothing is drawn, so a frame made only of it means the HUD drew
     * nothing.
     */
    private static final int BACKGROUND = 0xFF6F8FAF;
    /**
     * Gold is found in frames only while the kills widget shows a count above zero, as the frame
     * test below requires.
     */
    private static final int GOLD = 0xFFFFD700;

    /**
     * The tests call this before start(), so the game finds the file when it reads its local
     * config.
     */
    private void writeLocalConfig(String json) throws Exception {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/quickhud.json"), json);
    }

    @Test
    void clientStartRegistersItsHooks() throws Exception {
        // Registration happens during start, so an empty listener list for any of the four events
        // means that hook was never added.
        start(false);
        for (var event : List.of(HudRenderCallback.EVENT, ClientReceiveMessageEvents.GAME,
                ClientPlayConnectionEvents.JOIN, ClientPlayConnectionEvents.DISCONNECT))
            assertFalse(event.listeners().isEmpty());
    }

    @Test
    void syncShowsTheServerStateAndOnlyOwnKills() throws Exception {
        start(false);
        // Steve is the op who issues the commands and the local player, so HudData.getKills must
        // give his 2 and never Alex's 5.
        play("join Steve", "op Steve", "join Alex", "/hud show kills mid_center 1.5", "/hud kills add 2 Steve",
                "/hud kills add 5 Alex", "/hud timer start 30", "/hud text set tr Dijo \"ya\", adios", "/hud hide coords");
        assertTrue(HudData.useServer());
        assertEquals(HudPos.MID_CENTER, HudData.getPosKills());
        assertEquals(1.5f, HudData.getScaleKills());
        assertEquals(2, HudData.getKills());
        assertEquals(30, HudData.getRemainingSeconds());
        assertTrue(HudData.isTimerRunning());
        assertFalse(HudData.isShowCoords());
        // The quotes and the comma in the text survive the sync, and the alias tr lands on
        // TOP_RIGHT.
        assertEquals(Map.of(HudPos.TOP_RIGHT, "Dijo \"ya\", adios"), HudData.getTexts());
    }

    @Test
    void hudDrawsPillsTextsAndTeamAndNothingWithF1OrNoWorld() throws Exception {
        start(false);
        // 427 × 240 = 102480 pixels; the background count equals this only when nothing at all is
        // drawn.
        int all = 427 * 240;
        assertEquals(all, count(frame(), BACKGROUND));
        // After these lines the frame must hold gold and 0xFFAAAAAA pixels, while the probe pixel
        // at (418, 38) near the top-right corner still shows background because no top-right text
        // is set yet.
        play("join Steve", "op Steve", "join Alex", "/hud kills add 2 Steve", "/hud timer start 90", "/hud timer pause");
        BufferedImage image = frame();
        assertTrue(count(image, GOLD) > 0);
        assertTrue(count(image, 0xFFAAAAAA) > 0);
        assertEquals(BACKGROUND, image.getRGB(418, 38));
        play("/hud kills set 0 Steve", "/hud text set top_right Below");
        image = frame();
        // With zero kills the frame has no gold at all, and the new top-right text now covers the
        // probe pixel.
        assertEquals(0, count(image, GOLD));
        assertNotEquals(BACKGROUND, image.getRGB(418, 38));
        play("team red Steve Alex");
        // Expected colour for Alex on the team widget: full alpha over the low 24 bits of his
        // UUID's hash; it must appear once Steve and Alex share team red.
        int alexFace = 0xFF000000 | (uuid("Alex").hashCode() & 0xFFFFFF);
        assertTrue(count(frame(), alexFace) > 0);
        // f1 hides the whole HUD, so the frame is background again.
        play("f1");
        assertEquals(all, count(frame(), BACKGROUND));
    }

    @Test
    void joinLoadsLocalConfigAndQuitDropsServerState() throws Exception {
        // The file's 4 kills and MID_LEFT timer are loaded, but stay hidden behind the server
        // state until quit drops it.
        writeLocalConfig("{\"kills\":4,\"posTimer\":\"MID_LEFT\"}");
        start(false);
        play("join Steve");
        assertEquals(4, Localhudstate.get().kills);
        assertTrue(HudData.useServer());
        // While connected the server's count, 0 here, is what HudData gives, though Localhudstate
        // still holds the local 4.
        assertEquals(0, HudData.getKills());
        play("quit");
        assertFalse(HudData.useServer());
        assertEquals(4, HudData.getKills());
        assertEquals(HudPos.MID_LEFT, HudData.getPosTimer());
    }

    @Test
    void localModeFollowsLocalConfigAndCountsOwnKillsFromChat() throws Exception {
        writeLocalConfig("{\"posKills\":\"BOTTOM_RIGHT\",\"kills\":2}");
        start(true);
        // These lines together must raise Moon's local count from the file's 2 to 3.
        String out = play("join Moon", "join Zed", "kill Moon Zed", "chat Bob fue asesinado por Moonwalker", "/hud");
        // Without the ready handshake and the /hud command, the client stays on its local config.
        assertTrue(out.contains("quickhud:ready not delivered"));
        assertTrue(out.contains("[Moon chat] Unknown or incomplete command"));
        assertFalse(HudData.useServer());
        assertEquals(HudPos.BOTTOM_RIGHT, HudData.getPosKills());
        assertEquals(3, HudData.getKills());
        // A kill counted through played lines is already in quickhud.json when play returns.
        assertTrue(file("quickhud.json").contains("\"kills\":3,"));
        // Kills close together: the newest count is what stays in the file.
        for (int round = 1; round <= 10; round++) {
            // Direct calls save on quickhud-named threads, so awaitSaves is needed before reading
            // the file; with 30 kills per round, round 2 expects 3 + 60 = 63.
            for (int i = 0; i < 30; i++) KillTracker.onChatMessage("Zed was slain by Moon");
            awaitSaves();
            assertTrue(file("quickhud.json").contains("\"kills\":" + (3 + 30 * round) + ","));
        }
    }

    @Test
    void standaloneWidgetsAndLocalStateCalls() throws Exception {
        start(true);
        Localhudstate local = Localhudstate.get();
        local.startTimer(5);
        HudData.setLocalKills(2);
        // The three widgets render straight into one image, with no frame played, and must
        // together give red, gold and 0xFF5BA3FF pixels.
        BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        class_310 client = class_310.method_1551();
        TimerHud.render(context, client, 427, 240);
        KillCountHud.render(context, client, 427, 240);
        PlayerCountHud.render(context, client, 427, 240);
        assertTrue(count(image, 0xFFFF5555) > 0);
        assertTrue(count(image, GOLD) > 0);
        assertTrue(count(image, 0xFF5BA3FF) > 0);
        // One tick takes the 5-second timer to 4, and one kill takes 2 to 3.
        HudData.tickLocalTimer();
        HudData.addLocalKill();
        assertEquals(4, HudData.getRemainingSeconds());
        assertEquals(3, HudData.getKills());
        HudData.resetLocalKills();
        // "all" applies to every widget, so coords move to MID_LEFT too, and hiding all hides
        // kills.
        local.setPos("all", HudPos.MID_LEFT);
        local.setScale("team", 2f);
        local.setShow("all", false);
        assertEquals(0, HudData.getKills());
        assertEquals(HudPos.MID_LEFT, HudData.getPosCoords());
        assertEquals(2f, HudData.getScaleTeam());
        assertFalse(HudData.isShowKills());
    }
}
