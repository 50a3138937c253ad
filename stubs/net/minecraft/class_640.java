// Stand-in for Minecraft's tab-list entry (class_640): profile, game mode and skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private final class_8685 skin;
    private class_1934 gameMode = class_1934.field_9215;

    public class_640(GameProfile profile, class_8685 skin) {
        this.profile = profile;
        this.skin = skin;
    }

    public class_1934 method_2958() {
        return gameMode;
    }

    /** Host: the player's game mode changes. */
    public void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return skin;
    }
}
