// Stand-in for Minecraft's command source (class_2168): a player, or the console when there is
// no entity.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_1297 entity;
    private final MinecraftServer server;

    public class_2168(class_1297 entity, MinecraftServer server) {
        this.entity = entity;
        this.server = server;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * broadcastToOps is ignored here, while Minecraft also sends the feedback to other ops when it
     * is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (entity instanceof class_3222 player) player.method_64398(feedback.get());
        else System.out.println("[console] " + feedback.get().getString());
    }
}
