/*
 * Plays server-side scenarios: command handling and permissions, which players a change is synced
 * to, timer ticking, kill counting and saving quickhud-server.json. Each test begins with Steve,
 * made op, and Alex joined on a server where the sync works. Each check reads Serverhudstate, the
 * printed payload lines ("payload quickhud:sync -> Name") or the saved file. For most changes, the
 * test also checks which players received a sync.
 */
package org.talmevan.quickhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.talmevan.quickhud.network.NetworkBridge;
import org.talmevan.quickhud.network.SyncPayload;
import org.talmevan.quickhud.server.Serverhudlogic;
import org.talmevan.quickhud.server.Serverhudstate;

class ServerJobsTest extends GameTestBase {

    private final Serverhudstate state = Serverhudstate.get();

    @BeforeEach
    void startServer() throws Exception {
        start(false);
        // Steve gets op so that his /hud commands run; Alex stays a plain player and serves as a
        // target.
        play("join Steve", "op Steve", "join Alex");
    }

    @Test
    void serverStartRegistersEveryHook() {
        assertEquals("quickhud:sync", SyncPayload.TYPE.id().toString());
        assertTrue(NetworkBridge.sendSyncToPlayer != null);
        for (var event : List.of(CommandRegistrationCallback.EVENT, ServerLifecycleEvents.SERVER_STARTED,
                ServerLifecycleEvents.SERVER_STOPPING, ServerTickEvents.END_SERVER_TICK,
                ServerLivingEntityEvents.ALLOW_DEATH, ServerPlayConnectionEvents.JOIN))
            assertFalse(event.listeners().isEmpty());
    }

    @Test
    void configIsLoadedAtStartAndSavedWithKillsAtStop() throws Exception {
        // Stop saves kills keyed by the player's UUID; after a fresh start, the position comes
        // from the file and Steve's 3 kills come back.
        play("/hud kills add 3 Steve", "/hud pos timer mid_left", "/hud show coords", "stop");
        assertTrue(file("quickhud-server.json").contains("\"" + uuid("Steve") + "\":3"));
        // Clearing the in-memory state first proves that the values are read from the file.
        state.resetAll();
        state.resetAllKills();
        start(false);
        assertEquals("MID_LEFT", state.posTimer);
        assertTrue(play("join Steve", "op Steve", "/hud kills get").contains("Kills de §eSteve§7: §e3"));
    }

    @Test
    void hudAloneGivesHelpToOpsAndConsoleAndIsUnknownToOthers() throws Exception {
        assertTrue(play("/hud").contains("[Steve chat] §6§lQuickHud comandos"));
        assertTrue(play("console hud").contains("[console] §6§lQuickHud comandos"));
        // In a fresh game where Bob is not op, /hud is unknown to him and nothing is switched on.
        start(false);
        String out = play("join Bob", "/hud show kills");
        assertTrue(out.contains("[Bob chat] Unknown or incomplete command"));
        assertFalse(out.contains("activado"));
    }

    @Test
    void showSetsPositionAndScaleAndSyncsOnlyTheTarget() {
        // Position and scale go into the shared state, but only the trailing target Alex is sent a
        // sync; a later show without a position keeps TOP_LEFT.
        String out = play("/hud show kills top_left 2 Alex");
        assertEquals("TOP_LEFT", state.posKills);
        assertEquals(2.0f, state.scaleKills);
        assertTrue(out.contains("payload quickhud:sync -> Alex"));
        assertFalse(out.contains("-> Steve"));
        assertTrue(out.contains("pos: TOP_LEFT"));
        assertTrue(play("/hud show kills").contains("pos: TOP_LEFT"));
    }

    @Test
    void hideHidesForATeam() {
        // A team target syncs only its members: Alex, not Steve.
        String out = play("team red Alex", "/hud hide timer team red");
        assertFalse(state.showTimer);
        assertTrue(out.contains("timer ocultado. §8→ §eAlex"));
        assertFalse(out.contains("-> Steve"));
    }

    @Test
    void posAndScaleAreGlobalAndScaleOutOfRangeIsRefused() {
        // pos and scale take no target and sync every player; "all" moves every widget, so team
        // lands at BOTTOM_RIGHT too.
        String out = play("/hud pos all bottom_right", "/hud scale kills 1.5");
        assertEquals("BOTTOM_RIGHT", state.posTeam);
        assertEquals(1.5f, state.scaleKills);
        assertTrue(out.contains("-> Alex") && out.contains("-> Steve"));
        // A scale above 5.0 is refused by the argument's bound, and an unknown position prints
        // nothing; neither changes the state.
        assertTrue(play("/hud scale kills 7").contains("Float must not be more than 5.0, found 7.0"));
        assertTrue(play("/hud pos kills foo").isBlank());
        assertEquals(1.5f, state.scaleKills);
        assertEquals("BOTTOM_RIGHT", state.posKills);
    }

    @Test
    void killsSetAddResetAndGet() {
        // Team red holds only Alex, so Alex gets 2 while Steve keeps 5, and adding 2 brings Steve
        // to 7.
        play("/hud kills set 5 Steve", "team red Alex", "/hud kills set 2 team red");
        assertTrue(play("/hud kills add 2 Steve").contains("(total: §e7§7)"));
        assertEquals(2, state.getKills(uuid("Alex")));
        play("/hud kills reset Alex");
        assertEquals(0, state.getKills(uuid("Alex")));
        assertTrue(play("/hud kills get Alex").contains("Kills de §eAlex§7: §e0"));
        // An unknown name resolves to nobody, and the reply shows ?.
        assertTrue(play("/hud kills set 9 Nobody").contains("Kills de §e? §aen §e9"));
        // From the console, kills get with no player prints nothing.
        assertTrue(play("console hud kills get").isBlank());
        assertEquals(7, state.getKills(uuid("Steve")));
    }

    @Test
    void timerCountsDownPausesResumesAndSavesWhenFinished() throws Exception {
        // 20 ticks count one second, so 90 becomes 89; 40 paused ticks change nothing, and 20 more
        // after resuming bring it to 88.
        play("/hud timer start 90", "tick 20");
        assertEquals(89, state.timerSeconds);
        play("/hud timer pause", "tick 40");
        assertEquals(89, state.timerSeconds);
        play("/hud timer resume", "tick 20");
        assertEquals(88, state.timerSeconds);
        play("/hud timer reset");
        assertFalse(state.timerRunning);
        // Starting saves at once with 1 s left; the 20 ticks that end the timer sync Alex and save
        // again with 0.
        play("/hud timer start 1");
        assertTrue(file("quickhud-server.json").contains("\"timerSeconds\":1,"));
        assertTrue(play("tick 20").contains("-> Alex"));
        assertTrue(state.timerFinished);
        assertTrue(file("quickhud-server.json").contains("\"timerSeconds\":0,"));
    }

    @Test
    void textSetAndClear() {
        // & codes become §, %timer% is stored as it is, and tl stands for TOP_LEFT.
        play("/hud text set bottom_center &6Final %timer%", "/hud text set tl Hola");
        assertEquals("§6Final %timer%", state.texts.get("BOTTOM_CENTER"));
        play("/hud text clear top_left");
        assertFalse(state.texts.containsKey("TOP_LEFT"));
        play("/hud text clear all");
        assertTrue(state.texts.isEmpty());
    }

    @Test
    void resetOfAPlayerOnlyClearsTheirKills() {
        // Resetting one player clears only that player's kills and keeps the settings; reset alone
        // restores the default positions and clears everyone's kills.
        play("/hud kills set 4 @a", "/hud pos kills tl", "/hud reset Alex");
        assertEquals(0, state.getKills(uuid("Alex")));
        assertEquals(4, state.getKills(uuid("Steve")));
        assertEquals("TOP_LEFT", state.posKills);
        play("/hud reset");
        assertEquals("TOP_RIGHT", state.posKills);
        assertEquals(0, state.getKills(uuid("Steve")));
    }

    @Test
    void completionSuggestsPositionsPlayersAndTeams() {
        // Completion offers positions starting with t, the names of online players and the names
        // of existing teams.
        assertTrue(play("tab /hud show kills t").contains("completions: top_left top_center top_right"));
        assertTrue(play("tab /hud kills get ").contains("completions: Steve Alex"));
        assertTrue(play("team red Alex", "tab /hud hide kills team ").contains("completions: red"));
    }

    @Test
    void readyIsAnsweredAtOnceJoinsAreSyncedAfter20TicksAndAllEvery100() {
        String join = play("quit", "join Steve");
        // The ready payload from Steve's client is answered with a sync within the same played
        // line.
        assertTrue(join.contains("quickhud:ready -> server (0 bytes)\npayload quickhud:sync -> Steve"));
        play("tick 20");
        // Ticks one at a time, at most 100, until the periodic sync fires, so the later tick
        // counts start from that point.
        for (int i = 0; i < 100 && !play("tick").contains("payload"); i++) { }
        play("quit Alex", "join Alex");
        // Alex's rejoin is synced exactly on the 20th tick after it; 80 ticks later, 100 after the
        // aligned point, every player gets the periodic sync.
        assertFalse(play("tick 19").contains("-> Alex"));
        assertTrue(play("tick").contains("-> Alex"));
        String heartbeat = play("tick 80");
        assertTrue(heartbeat.contains("-> Alex") && heartbeat.contains("-> Steve"));
    }

    @Test
    void pvpKillCountsForTheKillerOnly() throws Exception {
        // Only Steve's kill of Alex counts; Alex killing himself adds nothing, and the killer is
        // synced and saved at once.
        String out = play("kill Steve Alex", "kill Alex Alex");
        assertEquals(1, state.getKills(uuid("Steve")));
        assertEquals(0, state.getKills(uuid("Alex")));
        assertTrue(out.contains("payload quickhud:sync -> Steve"));
        assertTrue(out.contains("[Alex chat] Alex was slain by Steve"));
        assertTrue(file("quickhud-server.json").contains("\"" + uuid("Steve") + "\":1"));
    }

    @Test
    void handleCommandRunsOnlyForGamemasters() throws Exception {
        MinecraftServer server = new MinecraftServer(run);
        List<String> chat = new ArrayList<>();
        // A player built by hand with no permission level and a null source both leave kills at 0;
        // level 2 lets the command run and sends exactly one chat reply.
        class_3222 player = new class_3222("Gm", new class_3218(server), m -> chat.add(m.getString()));
        server.method_3760().method_14571().add(player);
        Serverhudlogic.handleCommand(server, player, "kills set 4 Gm");
        Serverhudlogic.handleCommand(server, null, "kills set 4 Gm");
        assertEquals(0, state.getKills(player.method_5667()));
        player.setPermissionLevel(2);
        Serverhudlogic.handleCommand(server, player, "kills set 4 Gm");
        assertEquals(4, state.getKills(player.method_5667()));
        assertEquals(List.of("§aKills de §eGm §aen §e4§7."), chat);
        // This save runs on another thread, so it is awaited before the file is read.
        awaitSaves();
        assertTrue(Files.readString(run.resolve("config/quickhud-server.json")).contains("\":4"));
    }
}
