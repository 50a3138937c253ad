package org.talmevan.quickhud.network;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquete S2C: servidor → cliente.
 * Contiene el JSON completo del estado del HUD para el jugador.
 *
 * El campo json vive como String dentro del record.
 */
public record SyncPayload(String json) implements class_8710 {

    /**
     * Mutable and unassigned here; it must be set before any SyncPayload is sent, or method_56479
     * returns null.
     */
    public static class_8710.class_9154<SyncPayload> TYPE;

    public static final class_9139<class_9129, SyncPayload> STREAM_CODEC =
            class_9139.method_56437(
                // Encoder: escribe el JSON como bytes UTF-8, sin prefijo de longitud
                (buf, payload) -> buf.method_52983(payload.json().getBytes(StandardCharsets.UTF_8)),
                // Decoder: lee todos los bytes restantes como UTF-8
                buf -> {
                    // The codec writes no length prefix, so the decoder relies on the JSON being
                    // the only content left in the buffer and takes every readable byte.
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.method_52979(bytes);
                    return new SyncPayload(new String(bytes, StandardCharsets.UTF_8));
                }
            );

    @Override
    public class_8710.class_9154<SyncPayload> method_56479() {
        return TYPE;
    }
}
