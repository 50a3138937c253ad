/*
 * Wires the server side of QuickHud into Fabric. It names and registers the two payload types,
 * answers a client's ready payload with a sync of that player, and gives NetworkBridge a sender
 * that wraps JSON in a SyncPayload. Saved state is loaded into Serverhudstate when the server
 * starts and written back when it stops. A per-tick handler runs the timer every 20 ticks, a full
 * resync every 100 ticks, and flushes the join syncs queued in pendingJoinSyncs. A player killed
 * by another player adds a kill for the killer, resyncs the killer and starts an async save.
 */
package org.talmevan.quickhud.fabric;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.talmevan.quickhud.Quickhud;
import org.talmevan.quickhud.command.ServerHudCommand;
import org.talmevan.quickhud.network.NetworkBridge;
import org.talmevan.quickhud.network.ReadyPayload;
import org.talmevan.quickhud.network.SyncPayload;
import org.talmevan.quickhud.server.Serverhudlogic;
import org.talmevan.quickhud.server.Serverhudstate;
import org.talmevan.quickhud.server.Serverhudstorage;

public class QuickhudFabric implements ModInitializer {

    /**
     * Both counters climb to their interval and then reset, so at the usual 20 ticks per second
     * the timer runs once a second and the heartbeat every five seconds.
     */
    private static final int TIMER_TICK_INTERVAL = 20;
    private static final int HEARTBEAT_TICKS = 100;

    /**
     * Ticks to wait between a player's join and that player's first sync driven by the server.
     */
    private static final int JOIN_SYNC_DELAY = 20;

    private int tickCounter = 0;
    private int heartbeatCounter = 0;

    /**
     * Maps a player UUID to the tick at which that player's join sync is due. On a rejoin, put
     * replaces the earlier due tick, so one player has at most one entry.
     */
    private final Map<UUID, Integer> pendingJoinSyncs = new HashMap<>();

    @Override
    public void onInitialize() {
        // TYPE must be set before the registry calls below read it, and before any SyncPayload or
        // ReadyPayload is sent or received.
        ReadyPayload.TYPE = new class_8710.class_9154(class_2960.method_60655("quickhud", "ready"));
        SyncPayload.TYPE  = new class_8710.class_9154(class_2960.method_60655("quickhud", "sync"));

        Quickhud.initServer();

        PayloadTypeRegistry.playS2C().register(SyncPayload.TYPE, SyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ReadyPayload.TYPE, ReadyPayload.STREAM_CODEC);

        // A client's ready payload is answered with a sync of that player. The work is posted
        // through server.execute instead of running inside the callback.
        ServerPlayNetworking.registerGlobalReceiver(ReadyPayload.TYPE, (payload, context) -> {
            MinecraftServer server = context.server();
            class_3222      player = context.player();
            server.execute(() -> Serverhudlogic.syncPlayer(server, player));
        });

        // Whatever calls NetworkBridge.sendSyncToPlayer ends up sending a SyncPayload that carries
        // the JSON over Fabric networking.
        NetworkBridge.sendSyncToPlayer = (player, json) ->
                ServerPlayNetworking.send(player, new SyncPayload(json));

        CommandRegistrationCallback.EVENT.register((dispatcher, registry, env) ->
                ServerHudCommand.register(dispatcher));

        // Storage is read into the shared Serverhudstate when the server starts and is written
        // back from that same object when the server stops.
        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            Serverhudstorage.load(server, Serverhudstate.get());
            Quickhud.LOGGER.info("[QuickHud] Config servidor cargada.");
        });

        ServerLifecycleEvents.SERVER_STOPPING.register((MinecraftServer server) -> {
            Serverhudstorage.save(server, Serverhudstate.get());
            Quickhud.LOGGER.info("[QuickHud] Config servidor guardada.");
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            if (player == null) return;
            // For example, a join at tick 1000 queues a sync due at tick 1020 instead of syncing
            // at once.
            pendingJoinSyncs.put(
                    player.method_5667(),
                    server.method_3780() + JOIN_SYNC_DELAY
            );
        });

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {

            // Because of the pre-increment, the counter reaches 20 on the 20th call, so tickTimer
            // runs on every 20th tick and syncAll on every 100th.
            if (++tickCounter >= TIMER_TICK_INTERVAL) {
                tickCounter = 0;
                Serverhudlogic.tickTimer(server);
            }

            if (++heartbeatCounter >= HEARTBEAT_TICKS) {
                heartbeatCounter = 0;
                Serverhudlogic.syncAll(server);
            }

            if (!pendingJoinSyncs.isEmpty()) {
                int tick = server.method_3780();
                // Entries still before their due tick are kept. Due entries are removed whether or
                // not the player is still online, so a player who has left is dropped without a
                // sync.
                pendingJoinSyncs.entrySet().removeIf(e -> {
                    if (tick < e.getValue()) return false;
                    class_3222 online =
                            server.method_3760().method_14602(e.getKey());
                    if (online != null) Serverhudlogic.syncPlayer(server, online);
                    return true; // completado o jugador ya no estaba online
                });
            }
        });

        // Every branch returns true, so this hook never cancels a death; it only counts player
        // kills. A non-player victim, a non-player attacker or a self-kill returns without being
        // counted.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, damageSource, amount) -> {
            if (!(entity instanceof class_3222 victim)) return true;
            class_1297 attacker = damageSource.method_5529();

            if (!(attacker instanceof class_3222 killer)) return true;
            if (killer.equals(victim)) return true;

            MinecraftServer server = killer.method_51469().method_8503();
            if (server == null) return true;

            // The kill is added first, then the killer's HUD is resynced, then the state is saved
            // asynchronously so the count is stored without waiting for shutdown.
            Serverhudstate.get().addKills(killer.method_5667(), 1);
            Serverhudlogic.syncPlayer(server, killer);

            Serverhudstorage.saveAsync(server, Serverhudstate.get(), true);

            return true;
        });

        Quickhud.LOGGER.info("[QuickHud] Mod servidor (Fabric) inicializado.");
    }
}
