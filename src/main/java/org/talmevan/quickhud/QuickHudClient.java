package org.talmevan.quickhud;

import net.minecraft.class_332;

import org.talmevan.quickhud.data.HudData;
import org.talmevan.quickhud.data.Localhudstate;
import org.talmevan.quickhud.data.Localhudstorage;
import org.talmevan.quickhud.hud.HudRenderer;

/**
 * Client-side entry points for QuickHud.
 *
 * Routes client events into the HUD subsystems:
 * initialization, HUD rendering, server sync updates
 * and the player join / quit lifecycle.
 */
public class QuickHudClient {

    /**
     * Initializes client-side QuickHud systems.
     */
    public static void init() {
        // Client init only prints the client banner here; no other subsystem is set up by this
        // call.
        Quickhud.initClient();
    }

    /**
     * Renders the HUD overlay.
     * Delegates to HudRenderer.
     */
    public static void onRenderHud(class_332 graphics) {
        HudRenderer.render(graphics);
    }

    /**
     * Applies HUD synchronization data received from the server.
     */
    public static void onSyncReceived(String json) {
        HudData.applyFromServer(json);
    }

    /**
     * Called when the player joins.
     * Notifies HudData and loads local storage.
     */
    public static void onPlayerJoin() {
        HudData.onReadySent();
        // Storage loading starts only after HudData has been told the ready signal went out; the
        // load runs asynchronously, so this method returns before local state is filled.
        Localhudstorage.loadAsync(Localhudstate.get());
    }

    /**
     * Called when the player quits.
     */
    public static void onPlayerQuit() {
        HudData.onDisconnect();
    }
}
