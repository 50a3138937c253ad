// Stand-in for Minecraft's Entity (class_1297): a name and a UUID derived from it, as an
// offline-mode server derives a player's UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1297 {
    private final String name;
    private final UUID uuid;

    public class_1297(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String method_5820() {
        return name;
    }

    public UUID method_5667() {
        return uuid;
    }
}
