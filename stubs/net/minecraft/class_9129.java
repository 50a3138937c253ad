// Stand-in for Minecraft's payload buffer (class_9129) over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 {
    /**
     * Minecraft's buffer is itself a ByteBuf; this stub only wraps one.
     */
    private final ByteBuf buf;

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public class_9129 method_52983(byte[] bytes) {
        buf.writeBytes(bytes);
        return this;
    }

    public class_9129 method_52979(byte[] bytes) {
        buf.readBytes(bytes);
        return this;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }
}
