package org.talmevan.quickhud.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquete C2S: el cliente avisa al servidor que está listo para recibir datos del HUD.
 */
public record ReadyPayload() implements class_8710 {

    /**
     * Not final and never assigned here, so it stays null until set elsewhere, and method_56479
     * returns whatever it holds at call time.
     */
    public static class_8710.class_9154<ReadyPayload> TYPE;

    // Sin datos: solo el tipo (el paquete es solo una notificación)
    public static final class_9139<class_9129, ReadyPayload> STREAM_CODEC =
            class_9139.method_56437(
                (buf, payload) -> {},
                buf -> new ReadyPayload()
            );

    @Override
    public class_8710.class_9154<ReadyPayload> method_56479() {
        return TYPE;
    }
}
