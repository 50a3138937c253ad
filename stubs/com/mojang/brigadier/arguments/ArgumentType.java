// Stand-in for Brigadier's ArgumentType: parses one word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes the word as a String; Brigadier's parse reads a StringReader instead.
     */
    T parse(String input) throws CommandSyntaxException;

    /** True for an argument that takes the rest of the line, spaces included. */
    default boolean takesRest() {
        return false;
    }
}
