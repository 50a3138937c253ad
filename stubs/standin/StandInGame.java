// The host stand-in: does what Minecraft and Fabric Loader do for the mod. It loads the mods'
// entrypoints from fabric.mod.json, runs a server and a client in one process, and plays the
// lines read from standard input (see README), printing what comes back.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_8685;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class StandInGame {
    private static boolean modsLoaded;
    private static StandInGame current;

    private final Path runDirectory;
    private final boolean vanillaServer;
    private final MinecraftServer server;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_310 client = class_310.method_1551();
    private String localName;
    private boolean stopped;

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame(Path.of("run"), List.of(args).contains("--vanilla-server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.stopped && (line = in.readLine()) != null; ) game.run(line);
        if (!game.stopped) game.run("stop");
    }

    /** Loads the mods (once a process), then starts a server and a client in runDirectory. */
    public StandInGame(Path runDirectory, boolean vanillaServer) throws Exception {
        this.runDirectory = runDirectory;
        this.vanillaServer = vanillaServer;
        Files.createDirectories(runDirectory);
        server = new MinecraftServer(runDirectory);
        client.field_1697 = runDirectory.toFile();
        client.field_1690.field_1842 = false;
        client.connection = null;
        client.field_1724 = null;
        client.field_1687 = null;
        current = this;
        if (!modsLoaded) {
            modsLoaded = true;
            callEntrypoints("main");
            callEntrypoints("client");
        }
        if (!vanillaServer) {
            // Fabric passes a registry access and the command environment as the last two
            // arguments; this host passes null for both.
            CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null, null));
            // Only SERVER_STARTED fires here; Fabric also fires SERVER_STARTING before it, which
            // this host never does.
            ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.accept(server));
        }
    }

    private static void callEntrypoints(String kind) throws Exception {
        for (URL url : Collections.list(StandInGame.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Fabric Loader also accepts entries written as objects with an adapter and a
                // value, and Class::member references; this host takes only plain class names as
                // strings and builds each through its no-argument constructor.
                Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                if (entrypoint instanceof ModInitializer main) main.onInitialize();
                else ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    /** Plays one input line, then waits for the work it started in the background. */
    public void run(String line) {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        String typed = line.stripLeading();
        String word = typed.strip().split(" ")[0];
        String rest = typed.indexOf(' ') < 0 ? "" : typed.substring(typed.indexOf(' ') + 1);
        String[] args = rest.strip().split(" +");
        try {
            switch (word) {
                case "" -> { }
                case "join" -> join(args[0]);
                case "quit" -> quit(rest.isBlank() ? localName : args[0]);
                case "op" -> player(args[0]).setPermissionLevel(4);
                case "console" -> command(null, rest.strip());
                case "tab" -> System.out.println("completions: " + String.join(" ",
                        dispatcher.getCompletionSuggestions(rest.substring(1), new class_2168(player(localName), server))));
                case "team" -> {
                    for (int i = 1; i < args.length; i++) server.method_3845().addToTeam(args[i], args[0]);
                }
                case "mode" -> client.method_1562().method_2874(args[0]).setGameMode(switch (args[1]) {
                    case "survival" -> class_1934.field_9215;
                    case "adventure" -> class_1934.field_9216;
                    case "creative" -> class_1934.field_9220;
                    case "spectator" -> class_1934.field_9219;
                    default -> throw new IllegalArgumentException("no such game mode: " + args[1]);
                });
                case "move" -> client.field_1724.moveTo(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                case "kill" -> kill(player(args[0]), player(args[1]));
                case "chat" -> player(localName).method_64398(class_2561.method_43470(rest));
                case "tick" -> tick(rest.isBlank() ? 1 : Integer.parseInt(args[0]));
                case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
                case "render" -> render(args[0]);
                case "stop" -> stop();
                default -> {
                    if (!word.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    command(player(localName), typed.strip().substring(1));
                }
            }
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
        }
        settle(before);
    }

    private static void settle(Set<Thread> before) {
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (before.contains(thread) || thread instanceof ForkJoinWorkerThread
                    || thread.getThreadGroup() != Thread.currentThread().getThreadGroup()) continue;
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private class_3222 player(String name) {
        class_3222 player = name == null ? null : server.method_3760().method_14566(name);
        if (player == null) throw new IllegalArgumentException("no such player online: " + name);
        return player;
    }

    private void join(String name) {
        if (server.method_3760().method_14566(name) != null) throw new IllegalArgumentException(name + " is already online");
        if (localName == null) localName = name;
        boolean local = name.equals(localName);
        class_3222 player = new class_3222(name, new class_3218(server), message -> {
            System.out.println("[" + name + " chat] " + message.getString());
            // Only GAME is fired: Fabric also runs ALLOW_GAME and MODIFY_GAME first, which this
            // host skips, so no listener can cancel or change the message.
            if (local && client.method_1562() != null)
                ClientReceiveMessageEvents.GAME.listeners().forEach(l -> l.onReceiveGameMessage(message, false));
        });
        server.method_3760().method_14571().add(player);
        System.out.println(name + " joined the game");
        if (local) {
            client.connection = new class_634();
            server.method_3760().method_14571().forEach(p -> client.connection.method_45732().add(tabEntry(p)));
            client.field_1724 = new class_746(name);
            client.field_1687 = new class_638(server.method_3845());
        } else if (client.method_1562() != null) {
            client.method_1562().method_45732().add(tabEntry(player));
        }
        // Both join events get null for the packet sender, where Fabric passes a real one.
        if (!vanillaServer) ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(new class_3244(player), null, server));
        if (local) ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(client.method_1562(), null, client));
    }

    private static class_640 tabEntry(class_3222 player) {
        return new class_640(new GameProfile(player.method_5667(), player.method_5820()),
                new class_8685(0xFF000000 | (player.method_5667().hashCode() & 0xFFFFFF)));
    }

    private void quit(String name) {
        class_3222 player = player(name);
        server.method_3760().method_14571().remove(player);
        System.out.println(name + " left the game");
        if (client.method_1562() == null) return;
        if (name.equals(localName)) {
            ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(client.method_1562(), client));
            client.connection = null;
            client.field_1724 = null;
            client.field_1687 = null;
        } else {
            client.method_1562().method_45732().remove(client.method_1562().method_2874(name));
        }
    }

    private void command(class_3222 player, String command) {
        try {
            dispatcher.execute(command, new class_2168(player, server));
        } catch (CommandSyntaxException e) {
            if (player != null) player.method_64398(class_2561.method_43470(e.getMessage()));
            else System.out.println("[console] " + e.getMessage());
        }
    }

    private void kill(class_3222 killer, class_3222 victim) {
        boolean dies = true;
        if (!vanillaServer) {
            // Every death here is offered with a damage amount of 20, whatever the attack, where
            // the game passes the real amount.
            for (ServerLivingEntityEvents.AllowDeath listener : ServerLivingEntityEvents.ALLOW_DEATH.listeners())
                if (dies) dies = listener.allowDeath(victim, new class_1282(killer), 20f);
        }
        if (!dies) return;
        class_2561 message = class_2561.method_43470(victim.method_5820() + " was slain by " + killer.method_5820());
        List.copyOf(server.method_3760().method_14571()).forEach(p -> p.method_64398(message));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.advanceTick();
            // Only END_SERVER_TICK fires; Fabric also fires START_SERVER_TICK at the start of each
            // tick.
            if (!vanillaServer) ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.accept(server));
        }
    }

    private void render(String file) throws Exception {
        BufferedImage image = new BufferedImage(client.method_22683().method_4486(), client.method_22683().method_4502(), BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, image.getWidth(), image.getHeight(), 0xFF6F8FAF);
        // Fabric passes a render tick counter as the second argument; here it is null.
        HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(context, null));
        Path target = runDirectory.resolve(file);
        ImageIO.write(image, "png", target.toFile());
        System.out.println("rendered " + target);
    }

    private void stop() {
        // Only SERVER_STOPPING fires; Fabric follows it with SERVER_STOPPED once the server has
        // shut down, which never happens here.
        if (!vanillaServer) ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.accept(server));
        stopped = true;
        System.out.println("server stopped");
    }

    /** A payload the server sends to a player: delivered when that player is this client. */
    public static void toClient(class_3222 player, class_8710.class_9154<?> type, byte[] bytes) {
        System.out.println("payload " + type.id() + " -> " + player.method_5820() + " (" + bytes.length + " bytes)");
        if (current.client.method_1562() != null && player.method_5820().equals(current.localName))
            ClientPlayNetworking.receive(type, bytes);
    }

    /** A payload the client sends to the server: dropped by a server without the mod. */
    public static void toServer(class_8710.class_9154<?> type, byte[] bytes) {
        if (current.vanillaServer) {
            System.out.println("payload " + type.id() + " not delivered: the server does not run QuickHud");
            return;
        }
        System.out.println("payload " + type.id() + " -> server (" + bytes.length + " bytes)");
        ServerPlayNetworking.receive(current.server, current.player(current.localName), type, bytes);
    }
}
