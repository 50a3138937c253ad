// Stand-in for Brigadier's StringArgumentType: word() and greedyString().
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String input) throws CommandSyntaxException {
        if (!greedy && !input.matches("[0-9A-Za-z_\\-.+]+")) throw new CommandSyntaxException("Invalid word: " + input);
        return input;
    }

    @Override
    public boolean takesRest() {
        return greedy;
    }
}
