// Stand-in for Fabric API's ClientPlayNetworking: payloads from the server to their receivers,
// and payloads sent to the server, encoded by their codec and handed to the host.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.StandInGame;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Sends even when not in game; Fabric API throws IllegalStateException.
     */
    public static void send(class_8710 payload) {
        StandInGame.toServer(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** Host: a payload from the server arrives. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710.class_9154<?> type, byte[] bytes) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(type);
        if (handler != null) handler.receive(PayloadTypeRegistry.playS2C().decode(type, bytes), new Context(class_310.method_1551()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
