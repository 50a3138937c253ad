// Stand-in for Brigadier's Message (Brigadier is served by no registry reached here).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
