// Stand-in for Minecraft's client (class_310): game directory, local player, world, options,
// window, font and connection; tasks handed to execute run at once on the one host thread.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public File field_1697;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    /**
     * Never changes here, unlike the game's resizable window.
     */
    private final class_1041 window = new class_1041(427, 240);
    /** Host: the connection to the server, null until joined. */
    public class_634 connection;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return connection;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
