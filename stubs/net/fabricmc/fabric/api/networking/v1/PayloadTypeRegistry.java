// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry per
// direction; a payload of a type with no codec is refused.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    /** Host: the payload written by its codec. */
    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        ByteBuf buf = Unpooled.buffer();
        ((class_9139<class_9129, class_8710>) codec(payload.method_56479())).encode(new class_9129(buf), payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Host: the payload read back by its codec. */
    public class_8710 decode(class_8710.class_9154<?> type, byte[] bytes) {
        return (class_8710) codec(type).decode(new class_9129(Unpooled.wrappedBuffer(bytes)));
    }

    private class_9139<? super class_9129, ?> codec(class_8710.class_9154<?> type) {
        class_9139<? super class_9129, ?> codec = codecs.get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + (type == null ? null : type.id()) + " has no codec registered");
        return codec;
    }
}
