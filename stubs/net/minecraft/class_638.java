// Stand-in for Minecraft's client world (class_638): its scoreboard.
package net.minecraft;

public class class_638 {
    private final class_269 scoreboard;

    public class_638(class_269 scoreboard) {
        this.scoreboard = scoreboard;
    }

    public class_269 method_8428() {
        return scoreboard;
    }
}
