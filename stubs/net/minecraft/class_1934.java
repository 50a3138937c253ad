// Stand-in for Minecraft's game modes (class_1934): survival, adventure, creative, spectator.
package net.minecraft;

public enum class_1934 {
    field_9215, field_9216, field_9220, field_9219
}
