// Stand-in for Minecraft's dedicated server (intermediary names): run directory, player list,
// scoreboard and tick count; tasks handed to execute run at once on the one host thread.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_269;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerList = new class_3324();
    private final class_269 scoreboard = new class_269();
    private int ticks;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    public Path method_3831() {
        return runDirectory;
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public class_269 method_3845() {
        return scoreboard;
    }

    public int method_3780() {
        return ticks;
    }

    /** Host: one more server tick has begun. */
    public void advanceTick() {
        ticks++;
    }

    /**
     * Runs on the caller's thread; Minecraft queues calls made off its server thread.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
