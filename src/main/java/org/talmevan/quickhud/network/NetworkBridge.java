package org.talmevan.quickhud.network;

import java.util.function.BiConsumer;

import net.minecraft.class_3222;

/**
 * QuickHUD – Bridge para el envío de paquetes de sincronización.
 *
 * Este punto de extensión permite desacoplar la capa de red del envío
 * de sincronización UI (S2C).
 */
public final class NetworkBridge {

    /**
     * Implementación inyectada por el loader para enviar JSON de sincronización
     * a un jugador específico (servidor → cliente).
     */
    public static BiConsumer<class_3222, String> sendSyncToPlayer;
}
