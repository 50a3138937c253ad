/*
 * Base for the game tests: gives each test a temporary run directory, captures everything printed
 * to System.out so played lines can be checked, and resets the shared server and client state
 * before each test. start builds a StandInGame in that directory, and play feeds it lines. frame,
 * file, count and uuid read back images, configs and ids.
 */
package org.talmevan.quickhud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_1297;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.talmevan.quickhud.data.HudData;
import org.talmevan.quickhud.data.Localhudstate;
import org.talmevan.quickhud.server.Serverhudstate;

import standin.StandInGame;

/** Plays StandInGame lines in a fresh run directory; the mod is loaded once per JVM. */
abstract class GameTestBase {

    @TempDir
    Path run;
    StandInGame game;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeEach
    void resetState() {
        // Serverhudstate.get() and Localhudstate.get() outlive a single test, so their state,
        // kills and the sync are reset here; output goes to the buffer that play reads.
        console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        Serverhudstate.get().resetAll();
        Serverhudstate.get().resetAllKills();
        Localhudstate.get().resetToDefaults();
        HudData.onDisconnect();
    }

    @AfterEach
    void restoreConsole() throws InterruptedException {
        // Pending save threads are joined first, so no save is still running when the test ends.
        awaitSaves();
        System.setOut(console);
    }

    void start(boolean vanillaServer) throws Exception {
        game = new StandInGame(run, vanillaServer);
    }

    /** Plays the lines and returns what they printed. */
    String play(String... lines) {
        // Only bytes printed after this offset belong to these lines.
        int from = out.size();
        for (String line : lines) game.run(line);
        return new String(Arrays.copyOfRange(out.toByteArray(), from, out.size()), StandardCharsets.UTF_8);
    }

    String file(String name) throws Exception {
        return Files.readString(run.resolve("config").resolve(name));
    }

    BufferedImage frame() throws Exception {
        play("render frame.png");
        return ImageIO.read(run.resolve("frame.png").toFile());
    }

    static int count(BufferedImage image, int argb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) == argb) n++;
        return n;
    }

    static UUID uuid(String name) {
        // The id method_5667 reports for a class_1297 built from the name; tests compare it with
        // the UUID keys in the server's kills and file.
        return new class_1297(name).method_5667();
    }

    /** Waits for the save threads that a direct call (not a played line) started. */
    static void awaitSaves() throws InterruptedException {
        // Joins every live thread whose name starts with quickhud, waiting at most 5 s for each.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("quickhud")) t.join(5000);
    }
}
