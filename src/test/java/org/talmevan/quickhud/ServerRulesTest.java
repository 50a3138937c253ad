/*
 * Checks server rules by calling Serverhudstate, Serverhudstorage and Serverhudlogic directly or
 * through console lines. It covers position aliases, the scale range, target resolution, reading
 * position, scale, label and target from the end of a command, the timer's tick results and the
 * config file's fallbacks. serverWithSteve builds a bare MinecraftServer with Steve listed online,
 * so handleCommandAsServer can resolve targets without a played game. Saves made with saveAsync
 * run on other threads and are awaited before the file is read back.
 */
package org.talmevan.quickhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.talmevan.quickhud.server.Serverhudlogic;
import org.talmevan.quickhud.server.Serverhudstate;
import org.talmevan.quickhud.server.Serverhudstorage;

class ServerRulesTest extends GameTestBase {

    private final Serverhudstate state = Serverhudstate.get();

    /** A server with Steve online, for payloads handed straight to Serverhudlogic. */
    private MinecraftServer serverWithSteve() {
        MinecraftServer server = new MinecraftServer(run);
        // Steve's chat sink discards every reply; tests using this server check only the state.
        server.method_3760().method_14571().add(new class_3222("Steve", new class_3218(server), m -> { }));
        return server;
    }

    @Test
    void positionNamesAndAliases() throws Exception {
        start(false);
        // The aliases tl, top-center, centre and cr resolve; foo falls back to TOP_RIGHT.
        play("console hud pos kills tl", "console hud pos timer top-center", "console hud pos coords centre",
                "console hud pos team cr", "console hud pos players foo");
        assertEquals("TOP_LEFT", state.posKills);
        assertEquals("TOP_CENTER", state.posTimer);
        assertEquals("MID_CENTER", state.posCoords);
        assertEquals("MID_RIGHT", state.posTeam);
        assertEquals("TOP_RIGHT", state.posPlayers);
    }

    @Test
    void scaleMustLieBetweenOneTenthAndFive() {
        MinecraftServer server = serverWithSteve();
        // 0.05 lies under the lowest scale, 0.1, so the scale stays 1.0; a comma decimal is read
        // as 1.5, and 5 is still in range.
        Serverhudlogic.handleCommandAsServer(server, null, "scale kills 0.05");
        assertEquals(1.0f, state.scaleKills);
        Serverhudlogic.handleCommandAsServer(server, null, "scale kills 1,5");
        assertEquals(1.5f, state.scaleKills);
        Serverhudlogic.handleCommandAsServer(server, null, "scale timer 5");
        assertEquals(5.0f, state.scaleTimer);
        // 6 lies above 5: the position bl is still applied, while the timer's scale ends at 1.0
        // rather than staying at 5.
        Serverhudlogic.handleCommandAsServer(server, null, "show all bl 6 @a");
        assertEquals("BOTTOM_LEFT", state.posKills);
        assertEquals(1.0f, state.scaleTimer);
    }

    @Test
    void targetsResolveToAllAPlayerATeamOrNobody() throws Exception {
        start(false);
        // Ghost is named in team red but never joins, so team red reaches only Alex; Max is in no
        // team.
        play("join Steve", "op Steve", "join Alex", "join Max", "team red Alex Ghost");
        play("/hud kills set 3 @a", "/hud kills set 1 team red");
        assertEquals(3, state.getKills(uuid("Steve")));
        assertEquals(1, state.getKills(uuid("Alex")));
        assertEquals(3, state.getKills(uuid("Max")));
        // A team with no members reports ?.
        assertTrue(play("/hud kills add 2 team blue").contains("kill(s) a §e?"));
        String out = play("/hud kills add 1 Max");
        assertTrue(out.contains("-> Max") && !out.contains("-> Alex"));
        assertEquals(4, state.getKills(uuid("Max")));
        assertEquals(1, state.getKills(uuid("Alex")));
    }

    @Test
    void showAndTimerStartTakePositionScaleLabelAndTargetFromTheEnd() {
        MinecraftServer server = serverWithSteve();
        // Read from the end: target @a, then scale 2, then position tr; the remaining words become
        // the label, with & codes turned into §.
        Serverhudlogic.handleCommandAsServer(server, null, "timer start 60 tr 2 Final &cround @a");
        assertEquals("TOP_RIGHT", state.posTimer);
        assertEquals(2.0f, state.scaleTimer);
        assertEquals("Final §cround", state.timerLabel);
        state.posTimer = "MID_LEFT";
        // With no position or scale given, both keep their earlier values (MID_LEFT and 2.0), and
        // only the label and seconds change.
        Serverhudlogic.handleCommandAsServer(server, null, "timer start 30 Go Steve");
        assertEquals("Go", state.timerLabel);
        assertEquals("MID_LEFT", state.posTimer);
        assertEquals(2.0f, state.scaleTimer);
        assertEquals(30, state.timerSeconds);
        // team:red is taken as the target and 3 as the scale; the position is then asserted to be
        // TOP_LEFT.
        Serverhudlogic.handleCommandAsServer(server, null, "show coords 3 team:red");
        assertEquals(3.0f, state.scaleCoords);
        assertEquals("TOP_LEFT", state.posCoords);
        // show all with no other words puts coords back at TOP_RIGHT.
        Serverhudlogic.handleCommandAsServer(server, null, "show all");
        assertEquals("TOP_RIGHT", state.posCoords);
    }

    @Test
    void timerCountdownPauseResumeAndFinish() {
        // tickTimer returns false while paused or finished and true for each counted second: 2 → 1
        // → 0, and the second true finishes the timer.
        state.startTimer(2);
        state.pauseTimer();
        assertFalse(state.tickTimer());
        state.resumeTimer();
        assertTrue(state.tickTimer());
        assertTrue(state.tickTimer());
        assertTrue(state.timerFinished);
        assertFalse(state.timerRunning);
        assertFalse(state.tickTimer());
        // Resuming a finished timer does not restart it.
        state.resumeTimer();
        assertFalse(state.timerRunning);
    }

    @Test
    void serverConfigRoundTripAndFallbacks() throws Exception {
        MinecraftServer server = new MinecraftServer(run);
        state.setPos("team", "MID_RIGHT");
        state.setScale("kills", 2.5f);
        state.setShow("timer", false);
        state.timerLabel = "Say \"go\"";
        state.texts.put("TOP_LEFT", "§6Hola, \"mundo\"");
        state.setKills(uuid("Steve"), 4);
        state.startTimer(50);
        // Everything set here, quotes and § included, must come back after a reset and a load; the
        // timer returns with its 50 s but not running.
        Serverhudstorage.save(server, state);
        state.resetAll();
        state.resetAllKills();
        Serverhudstorage.load(server, state);
        assertEquals("MID_RIGHT", state.posTeam);
        assertEquals(2.5f, state.scaleKills);
        assertFalse(state.showTimer);
        assertEquals("Say \"go\"", state.timerLabel);
        assertEquals(Map.of("TOP_LEFT", "§6Hola, \"mundo\""), state.texts);
        assertEquals(4, state.getKills(uuid("Steve")));
        assertEquals(50, state.timerSeconds);
        assertFalse(state.timerRunning);

        Path file = run.resolve("config/quickhud-server.json");
        // An empty object changes nothing, so posTeam stays MID_RIGHT.
        Files.writeString(file, "{}");
        Serverhudstorage.load(server, state);
        assertEquals("MID_RIGHT", state.posTeam);
        // With a file that has keys, "maybe" reads as false, bad numbers fall back to 1.0 and 0,
        // and posTeam, absent here, ends at BOTTOM_LEFT. The bad UUID key is skipped, Alex's -2
        // reads as 0, and Steve's 4, missing from the file, stays.
        Files.writeString(file, "{\"showKills\":\"maybe\",\"scaleTimer\":\"x\",\"timerSeconds\":\"y\","
                + "\"kills\":{\"not-a-uuid\":3,\"" + uuid("Alex") + "\":-2}}");
        Serverhudstorage.load(server, state);
        assertFalse(state.showKills);
        assertEquals(1.0f, state.scaleTimer);
        assertEquals(0, state.timerSeconds);
        assertEquals("BOTTOM_LEFT", state.posTeam);
        assertEquals(0, state.getKills(uuid("Alex")));
        assertEquals(4, state.getKills(uuid("Steve")));

        // Saves close together: the newest snapshot, the stop save with kills, is what stays.
        for (int round = 0; round < 10; round++) {
            for (int i = 1; i <= 50; i++) {
                state.timerSeconds = i;
                Serverhudstorage.saveAsync(server, state);
            }
            Serverhudstorage.save(server, state);
            awaitSaves();
            // Kills are cleared before each load, so Steve's 4 must come from the file written
            // that round.
            state.resetAllKills();
            Serverhudstorage.load(server, state);
            assertEquals(50, state.timerSeconds);
            assertEquals(4, state.getKills(uuid("Steve")));
        }
    }
}
