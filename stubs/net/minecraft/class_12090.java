// Stand-in for Minecraft's permission check (class_12090).
package net.minecraft;

@FunctionalInterface
public interface class_12090 {
    boolean method_75022(class_12096 permissions);
}
