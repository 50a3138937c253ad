/*
 * Hooks the client side into Fabric events. Sync payloads are passed to QuickHudClient on the
 * client's executor, and each HUD render call is forwarded to it. On joining a server, the client
 * calls onPlayerJoin and then sends a ReadyPayload, which the server answers with a sync.
 * Disconnects call onPlayerQuit, and game messages not flagged as overlay go to KillTracker.
 */
package org.talmevan.quickhud.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.talmevan.quickhud.QuickHudClient;
import org.talmevan.quickhud.event.KillTracker;
import org.talmevan.quickhud.network.ReadyPayload;
import org.talmevan.quickhud.network.SyncPayload;

public final class QuickhudFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        QuickHudClient.init();

        ClientPlayNetworking.registerGlobalReceiver(SyncPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        QuickHudClient.onSyncReceived(payload.json())
                )
        );

        HudRenderCallback.EVENT.register((graphics, tickDelta) ->
                QuickHudClient.onRenderHud(graphics)
        );

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            QuickHudClient.onPlayerJoin();
            // ReadyPayload is what prompts the server to sync this player, and it is sent only
            // after onPlayerJoin has returned.
            ClientPlayNetworking.send(new ReadyPayload());
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                QuickHudClient.onPlayerQuit()
        );

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!overlay) KillTracker.onChatMessage(message);
        });
    }
}
