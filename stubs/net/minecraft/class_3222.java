// Stand-in for Minecraft's ServerPlayer (class_3222): its world, its permission level and its chat.
package net.minecraft;

import java.util.function.Consumer;

public class class_3222 extends class_1657 {
    private final class_3218 world;
    private final Consumer<class_2561> chat;
    private class_12096 permissions = new class_12096(0);

    public class_3222(String name, class_3218 world, Consumer<class_2561> chat) {
        super(name);
        this.world = world;
        this.chat = chat;
    }

    public void method_64398(class_2561 message) {
        chat.accept(message);
    }

    public class_12096 method_75004() {
        return permissions;
    }

    /** Host: what /op grants. */
    public void setPermissionLevel(int level) {
        permissions = new class_12096(level);
    }

    public class_3218 method_51469() {
        return world;
    }
}
