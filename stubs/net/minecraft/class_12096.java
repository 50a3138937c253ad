// Stand-in for Minecraft's permission set (class_12096): an op level from 0 to 4.
package net.minecraft;

public record class_12096(int level) {
}
