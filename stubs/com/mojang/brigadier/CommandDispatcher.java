// Stand-in for Brigadier's CommandDispatcher: keeps the registered command trees, runs a typed
// line through them word by word and completes a partly typed line.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder it was given; Brigadier's register builds the node and returns that
     * LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Runs the command that the whole line reaches, or fails as Brigadier does. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        Command<S> command = find(root, input, source, arguments, error);
        if (command != null) return command.run(new CommandContext<>(source, arguments));
        throw error[0] != null ? error[0] : new CommandSyntaxException("Unknown or incomplete command");
    }

    private Command<S> find(ArgumentBuilder<S, ?> node, String rest, S source,
                            Map<String, Object> arguments, CommandSyntaxException[] error) {
        if (rest.isEmpty()) return node.getCommand();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        String after = space < 0 ? "" : rest.substring(space + 1);
        for (ArgumentBuilder<S, ?> child : visible(node, source)) {
            // A matching literal whose deeper path fails falls through to the argument children
            // below; Brigadier tries only the matching literal once a child literal matches the
            // word.
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                Command<S> found = find(child, after, source, arguments, error);
                if (found != null) return found;
            }
        }
        for (ArgumentBuilder<S, ?> child : visible(node, source)) {
            if (!(child instanceof RequiredArgumentBuilder<?, ?> argument)) continue;
            boolean greedy = argument.getType().takesRest();
            try {
                arguments.put(argument.getName(), argument.getType().parse(greedy ? rest : word));
            } catch (CommandSyntaxException e) {
                if (error[0] == null) error[0] = e;
                continue;
            }
            Command<S> found = find(child, greedy ? "" : after, source, arguments, error);
            if (found != null) return found;
            arguments.remove(argument.getName());
        }
        return null;
    }

    /** The completions for the last word of a partly typed line, at every node its other words reach. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int space = input.lastIndexOf(' ');
        String last = input.substring(space + 1);
        List<String> result = new ArrayList<>();
        Map<String, Object> arguments = new HashMap<>();
        for (ArgumentBuilder<S, ?> node : reach(root, space < 0 ? null : input.substring(0, space), source, arguments)) {
            for (ArgumentBuilder<S, ?> child : visible(node, source)) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().toLowerCase().startsWith(last.toLowerCase())) result.add(literal.getLiteral());
                } else if (((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                    result.addAll(((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                            .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(last))
                            .join().getList());
                }
            }
        }
        return result;
    }

    private List<ArgumentBuilder<S, ?>> reach(ArgumentBuilder<S, ?> node, String rest, S source, Map<String, Object> arguments) {
        List<ArgumentBuilder<S, ?>> reached = new ArrayList<>();
        if (rest == null) {
            reached.add(node);
            return reached;
        }
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        String after = space < 0 ? null : rest.substring(space + 1);
        for (ArgumentBuilder<S, ?> child : visible(node, source)) {
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(word)) reached.addAll(reach(child, after, source, arguments));
            } else if (!((RequiredArgumentBuilder<S, ?>) child).getType().takesRest()) {
                RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    reached.addAll(reach(child, after, source, arguments));
                } catch (CommandSyntaxException ignored) {
                    // not this path
                }
            }
        }
        return reached;
    }

    private List<ArgumentBuilder<S, ?>> visible(ArgumentBuilder<S, ?> node, S source) {
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child.getRequirement().test(source)) children.add(child);
        }
        return children;
    }
}
