// Stand-in for Minecraft's skin textures (class_8685): reduced to the colour of the face.
package net.minecraft;

public record class_8685(int faceColor) {
}
