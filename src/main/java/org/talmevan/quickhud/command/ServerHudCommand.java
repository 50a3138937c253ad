/*
 * Builds the server-side "hud" command tree and turns each accepted input into a single
 * space-separated payload string. Every executing branch ends in exec, which hands the server, the
 * sender (or null) and that payload to Serverhudlogic.handleCommandAsServer. Most targetable
 * actions end in "@a", a player word, or "team:<name>", and fall back to "@a" when no target is
 * typed. pos, scale, text set and kills get carry no target token. Suggestions for players and
 * teams are recomputed from live server state on each request, so the tree itself holds no
 * per-player state.
 */
package org.talmevan.quickhud.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.talmevan.quickhud.server.Serverhudlogic;

/**
 * Stateless holder of static builders. Only register is public; the build methods each return one
 * subtree that register attaches under the root literal.
 */
public class ServerHudCommand {

    /**
     * Element keywords looped over by show, hide, pos and scale. show and hide give "all" a node
     * inside the loop, while pos and scale skip it there and add it separately.
     */
    private static final List<String> ELEMENTS = Arrays.asList("all", "players", "kills", "timer", "coords", "team");
    /**
     * Nine position names used only as suggestions. The "pos" arguments are plain words, so any
     * word typed is still forwarded unchanged in the payload.
     */
    private static final List<String> POSITIONS = Arrays.asList(
            "top_left", "top_center", "top_right",
            "mid_left", "mid_center", "mid_right",
            "bottom_left", "bottom_center", "bottom_right");

    /**
     * Registers the root node once on the given dispatcher. Running the bare root with no
     * subcommand prints the help lines and returns 1.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("hud")
                .requires(src -> {
                    // A source tied to an entity is gated here. It passes only if that entity is a
                    // class_3222 and the field_31839 check on p.method_75004() succeeds.
                    if (src.method_9228() != null) {
                        // Any other entity type fails immediately, so the permission check is
                        // never reached for it.
                        if (!(src.method_9228() instanceof class_3222 p)) return false;
                        return class_2170.field_31839.method_75022(p.method_75004());
                    }
                    // Sources with no entity attached pass without any check.
                    return true;
                })
                .then(buildShow())
                .then(buildHide())
                .then(buildPos())
                .then(buildScale())
                .then(buildKills())
                .then(buildTimer())
                .then(buildText())
                .then(buildReset())
                .executes(ctx -> { sendHelp(ctx.getSource()); return 1; })
        );
    }

    /**
     * Any exception thrown while resolving the sender becomes null. The handler therefore always
     * receives a value, null when method_9207 could not produce one.
     */
    private static class_3222 senderOrNull(class_2168 src) {
        try { return src.method_9207(); } catch (Exception e) { return null; }
    }

    /**
     * Single exit point for every branch. Changing how payloads are delivered only needs this
     * method.
     */
    private static void exec(class_2168 src, String payload) {
        MinecraftServer server = src.method_9211();
        Serverhudlogic.handleCommandAsServer(server, senderOrNull(src), payload);
    }

    /**
     * Builds a fresh name list from the server's current list on each call. Suggestions therefore
     * track players joining and leaving; typed names are not checked against this list.
     */
    private static List<String> onlinePlayers(class_2168 src) {
        return src.method_9211().method_3760().method_14571()
                .stream().map(class_1657::method_5820).collect(Collectors.toList());
    }

    /**
     * Same pattern as onlinePlayers but over the server's teams, mapped through
     * class_268::method_1197. It is used only for suggestions, so an unknown team name is still
     * forwarded.
     */
    private static List<String> teamNames(class_2168 src) {
        return src.method_9211().method_3845().method_1159()
                .stream().map(class_268::method_1197).collect(Collectors.toList());
    }

    /** Sufijo con destino: @a | <jugador> | team <equipo> */
    private static void addTargetNodes(LiteralArgumentBuilder<class_2168> node, String payloadPrefix) {
        // Explicit "@a" is a literal because StringArgumentType.word() does not accept '@'. It
        // yields the same payload as the default target the caller sets on the node itself.
        node.then(class_2170.method_9247("@a")
                .executes(ctx -> { exec(ctx.getSource(), payloadPrefix + " @a"); return 1; }));
        // Brigadier prefers a matching literal over an argument, so typing "team" here follows the
        // team branch rather than being read as a player name.
        node.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(), payloadPrefix + " " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        // The team name is prefixed with "team:" with no space. For example, "reset team red"
        // sends "reset team:red", which keeps it distinct from a player called red.
        node.then(class_2170.method_9247("team")
                .then(class_2170.method_9244("equipo", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                        .executes(ctx -> {
                            exec(ctx.getSource(), payloadPrefix + " team:" + StringArgumentType.getString(ctx, "equipo"));
                            return 1;
                        })));
    }

    /**
     * Builds a chain of element, then optional pos, then optional escala, and each level accepts
     * the same three target forms. The target nodes are written out inline rather than through
     * addTargetNodes because the prefix includes argument values only known at execution time.
     */
    private static LiteralArgumentBuilder<class_2168> buildShow() {
        LiteralArgumentBuilder<class_2168> show = class_2170.method_9247("show");
        // el is a fresh effectively-final variable each iteration, so every lambda created in this
        // body captures its own element name.
        for (String el : ELEMENTS) {
            LiteralArgumentBuilder<class_2168> elNode = class_2170.method_9247(el);
            // /hud show <el> [<pos>] [<escala>] [destino]
            elNode.executes(ctx -> { exec(ctx.getSource(), "show " + el + " @a"); return 1; });  // Sin destino: @a

            // A single "pos" word node per element. Stopping here sends "show <el> <pos> @a".
            RequiredArgumentBuilder<class_2168, String> posNode = class_2170.method_9244("pos", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(POSITIONS, b));
            posNode.executes(ctx -> { exec(ctx.getSource(), "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " @a"); return 1; });
            // The three target children mirror addTargetNodes but read the pos argument from the
            // context inside each lambda.
            posNode.then(class_2170.method_9247("@a").executes(ctx -> {
                exec(ctx.getSource(), "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " @a");
                return 1;
            }));
            // Example: "/hud show timer top_right Ann" sends "show timer top_right Ann".
            posNode.then(class_2170.method_9244("jugador", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                    .executes(ctx -> {
                        exec(ctx.getSource(),
                                "show " + el + " " + StringArgumentType.getString(ctx, "pos")
                                        + " " + StringArgumentType.getString(ctx, "jugador"));
                        return 1;
                    }));
            posNode.then(class_2170.method_9247("team")
                    .then(class_2170.method_9244("equipo", StringArgumentType.word())
                            .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                            .executes(ctx -> {
                                exec(ctx.getSource(),
                                        "show " + el + " " + StringArgumentType.getString(ctx, "pos")
                                                + " team:" + StringArgumentType.getString(ctx, "equipo"));
                                return 1;
                            })));
            // The scale is bounded to 0.1 to 5.0 by the parser, so out-of-range numbers are
            // rejected before any lambda runs.
            RequiredArgumentBuilder<class_2168, Float> escalaNode = class_2170.method_9244("escala", FloatArgumentType.floatArg(0.1f, 5.0f));
            // The float is appended with Java's float-to-string conversion. Typing 2 sends "2.0",
            // and "/hud show kills top_left 1.5" sends "show kills top_left 1.5 @a".
            escalaNode.executes(ctx -> { exec(ctx.getSource(), "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " " + FloatArgumentType.getFloat(ctx, "escala") + " @a"); return 1; });
            escalaNode.then(class_2170.method_9247("@a").executes(ctx -> {
                exec(ctx.getSource(), "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " " + FloatArgumentType.getFloat(ctx, "escala") + " @a");
                return 1;
            }));
            escalaNode.then(class_2170.method_9244("jugador", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                    .executes(ctx -> {
                        exec(ctx.getSource(),
                                "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " " + FloatArgumentType.getFloat(ctx, "escala") + " " + StringArgumentType.getString(ctx, "jugador"));
                        return 1;
                    }));
            escalaNode.then(class_2170.method_9247("team")
                    .then(class_2170.method_9244("equipo", StringArgumentType.word())
                            .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                            .executes(ctx -> {
                                exec(ctx.getSource(),
                                        "show " + el + " " + StringArgumentType.getString(ctx, "pos") + " " + FloatArgumentType.getFloat(ctx, "escala") + " team:" + StringArgumentType.getString(ctx, "equipo"));
                                return 1;
                            })));
            // The attachment order is escala under pos, pos under element, then element under
            // show. All children are added before attaching, though Brigadier's builders would
            // accept either order.
            posNode.then(escalaNode);
            elNode.then(posNode);
            show.then(elNode);
        }
        return show;
    }

    private static LiteralArgumentBuilder<class_2168> buildHide() {
        LiteralArgumentBuilder<class_2168> hide = class_2170.method_9247("hide");
        for (String el : ELEMENTS) {
            LiteralArgumentBuilder<class_2168> elNode = class_2170.method_9247(el);
            elNode.executes(ctx -> { exec(ctx.getSource(), "hide " + el + " @a"); return 1; });
            // The prefix has no trailing space, because addTargetNodes inserts its own separator.
            addTargetNodes(elNode, "hide " + el);
            hide.then(elNode);
        }
        return hide;
    }

    /**
     * Sends "pos <el> <pos>" with no target token. A node for "all" is added after the loop.
     */
    private static LiteralArgumentBuilder<class_2168> buildPos() {
        LiteralArgumentBuilder<class_2168> pos = class_2170.method_9247("pos");
        for (String el : ELEMENTS) {
            // "all" is skipped here so it can be attached once on its own below. The resulting
            // payload has the same "pos all <pos>" shape.
            if (el.equals("all")) continue;
            LiteralArgumentBuilder<class_2168> elNode = class_2170.method_9247(el);
            elNode.then(class_2170.method_9244("pos", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(POSITIONS, b))
                    .executes(ctx -> {
                        exec(ctx.getSource(), "pos " + el + " " + StringArgumentType.getString(ctx, "pos"));
                        return 1;
                    }));
            pos.then(elNode);
        }
        // The "all" node is built here and attached last under pos.
        LiteralArgumentBuilder<class_2168> allNode = class_2170.method_9247("all");
        allNode.then(class_2170.method_9244("pos", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(POSITIONS, b))
                .executes(ctx -> {
                    exec(ctx.getSource(), "pos all " + StringArgumentType.getString(ctx, "pos"));
                    return 1;
                }));
        pos.then(allNode);
        return pos;
    }

    /**
     * Same layout as buildPos, but it takes a bounded float. For example, "/hud scale coords 0.5"
     * sends "scale coords 0.5".
     */
    private static LiteralArgumentBuilder<class_2168> buildScale() {
        LiteralArgumentBuilder<class_2168> scale = class_2170.method_9247("scale");
        for (String el : ELEMENTS) {
            if (el.equals("all")) continue;
            LiteralArgumentBuilder<class_2168> elNode = class_2170.method_9247(el);
            // The 0.1 to 5.0 range matches the show branch, so both entry points reject the same
            // values.
            elNode.then(class_2170.method_9244("escala", FloatArgumentType.floatArg(0.1f, 5.0f))
                    .executes(ctx -> {
                        exec(ctx.getSource(), "scale " + el + " " + FloatArgumentType.getFloat(ctx, "escala"));
                        return 1;
                    }));
            scale.then(elNode);
        }
        LiteralArgumentBuilder<class_2168> allNode = class_2170.method_9247("all");
        allNode.then(class_2170.method_9244("escala", FloatArgumentType.floatArg(0.1f, 5.0f))
                .executes(ctx -> {
                    exec(ctx.getSource(), "scale all " + FloatArgumentType.getFloat(ctx, "escala"));
                    return 1;
                }));
        scale.then(allNode);
        return scale;
    }

    /**
     * Four subcommands: set, add, reset and get. set, add and reset take targets. get sends only
     * an optional player word.
     */
    private static LiteralArgumentBuilder<class_2168> buildKills() {
        LiteralArgumentBuilder<class_2168> kills = class_2170.method_9247("kills");

        // set
        RequiredArgumentBuilder<class_2168, Integer> setN =
                class_2170.method_9244("n", IntegerArgumentType.integer(0));
        // integer(0) makes the parser reject negative counts, so "add" can never be used to
        // subtract. Example: "/hud kills set 3" sends "kills set 3 @a".
        setN.executes(ctx -> { exec(ctx.getSource(), "kills set " + IntegerArgumentType.getInteger(ctx, "n") + " @a"); return 1; });
        setN.then(class_2170.method_9247("@a").executes(ctx -> {
            exec(ctx.getSource(), "kills set " + IntegerArgumentType.getInteger(ctx, "n") + " @a");
            return 1;
        }));
        // The player name goes after the count. "/hud kills add 2 Ann" sends "kills add 2 Ann".
        setN.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(),
                            "kills set " + IntegerArgumentType.getInteger(ctx, "n")
                                    + " " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        setN.then(class_2170.method_9247("team")
                .then(class_2170.method_9244("equipo", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                        .executes(ctx -> {
                            exec(ctx.getSource(),
                                    "kills set " + IntegerArgumentType.getInteger(ctx, "n")
                                            + " team:" + StringArgumentType.getString(ctx, "equipo"));
                            return 1;
                        })));
        // set and add each create their own "n" argument node, so their branches stay independent
        // under separate literals.
        kills.then(class_2170.method_9247("set").then(setN));

        // add
        RequiredArgumentBuilder<class_2168, Integer> addN =
                class_2170.method_9244("n", IntegerArgumentType.integer(0));
        // Identical in structure to set; only the verb in the payload differs.
        addN.executes(ctx -> { exec(ctx.getSource(), "kills add " + IntegerArgumentType.getInteger(ctx, "n") + " @a"); return 1; });
        addN.then(class_2170.method_9247("@a").executes(ctx -> {
            exec(ctx.getSource(), "kills add " + IntegerArgumentType.getInteger(ctx, "n") + " @a");
            return 1;
        }));
        addN.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(),
                            "kills add " + IntegerArgumentType.getInteger(ctx, "n")
                                    + " " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        addN.then(class_2170.method_9247("team")
                .then(class_2170.method_9244("equipo", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                        .executes(ctx -> {
                            exec(ctx.getSource(),
                                    "kills add " + IntegerArgumentType.getInteger(ctx, "n")
                                            + " team:" + StringArgumentType.getString(ctx, "equipo"));
                            return 1;
                        })));
        kills.then(class_2170.method_9247("add").then(addN));

        // reset
        LiteralArgumentBuilder<class_2168> resetNode = class_2170.method_9247("reset");
        // Bare reset defaults to "@a". addTargetNodes then appends " @a", " <name>" or "
        // team:<name>" to "kills reset".
        resetNode.executes(ctx -> { exec(ctx.getSource(), "kills reset @a"); return 1; });
        addTargetNodes(resetNode, "kills reset");
        kills.then(resetNode);

        // get [jugador]
        LiteralArgumentBuilder<class_2168> getNode = class_2170.method_9247("get");
        // Without a name the payload is just "kills get", with no "@a" appended, unlike the other
        // subcommands.
        getNode.executes(ctx -> { exec(ctx.getSource(), "kills get"); return 1; });
        getNode.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(), "kills get " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        kills.then(getNode);

        return kills;
    }

    /**
     * start needs a positive number of seconds followed by a target. pause, resume and reset share
     * one loop body.
     */
    private static LiteralArgumentBuilder<class_2168> buildTimer() {
        LiteralArgumentBuilder<class_2168> timer = class_2170.method_9247("timer");

        // start <segundos> [destino]
        RequiredArgumentBuilder<class_2168, Integer> secNode =
                class_2170.method_9244("segundos", IntegerArgumentType.integer(1));
        // integer(1) rejects zero and negatives. "/hud timer start 90" sends "timer start 90 @a".
        secNode.executes(ctx -> {
            exec(ctx.getSource(), "timer start " + IntegerArgumentType.getInteger(ctx, "segundos") + " @a");
            return 1;
        });
        secNode.then(class_2170.method_9247("@a").executes(ctx -> {
            exec(ctx.getSource(), "timer start " + IntegerArgumentType.getInteger(ctx, "segundos") + " @a");
            return 1;
        }));
        secNode.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(),
                            "timer start " + IntegerArgumentType.getInteger(ctx, "segundos")
                                    + " " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        secNode.then(class_2170.method_9247("team")
                .then(class_2170.method_9244("equipo", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                        .executes(ctx -> {
                            exec(ctx.getSource(),
                                    "timer start " + IntegerArgumentType.getInteger(ctx, "segundos")
                                            + " team:" + StringArgumentType.getString(ctx, "equipo"));
                            return 1;
                        })));
        timer.then(class_2170.method_9247("start").then(secNode));

        // op is captured per iteration like el in the show loop. "/hud timer pause team blue"
        // sends "timer pause team:blue".
        for (String op : new String[]{"pause", "resume", "reset"}) {
            LiteralArgumentBuilder<class_2168> opNode = class_2170.method_9247(op);
            opNode.executes(ctx -> { exec(ctx.getSource(), "timer " + op + " @a"); return 1; });
            addTargetNodes(opNode, "timer " + op);
            timer.then(opNode);
        }
        return timer;
    }

    /**
     * set takes a position and free text and has no target. clear takes a position or "all" and
     * accepts targets.
     */
    private static LiteralArgumentBuilder<class_2168> buildText() {
        LiteralArgumentBuilder<class_2168> text = class_2170.method_9247("text");

        // set <pos> <texto>
        RequiredArgumentBuilder<class_2168, String> setPosNode =
                class_2170.method_9244("pos", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(POSITIONS, b));
        // greedyString consumes the rest of the input, spaces included, so the text must be the
        // last argument. "/hud text set top_center Round 2" sends "text set top_center Round 2".
        setPosNode.then(class_2170.method_9244("texto", StringArgumentType.greedyString())
                .executes(ctx -> {
                    exec(ctx.getSource(),
                            "text set " + StringArgumentType.getString(ctx, "pos")
                                    + " " + StringArgumentType.getString(ctx, "texto"));
                    return 1;
                }));
        text.then(class_2170.method_9247("set").then(setPosNode));

        // clear <pos|all> [destino]
        List<String> posAll = new ArrayList<>(POSITIONS);
        // Arrays.asList returns a fixed-size list that add would reject. Copying into an ArrayList
        // first allows the extra "all" suggestion without touching POSITIONS.
        posAll.add("all");
        RequiredArgumentBuilder<class_2168, String> clearPosNode =
                class_2170.method_9244("pos", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(posAll, b));
        // As elsewhere, the position word is not checked against posAll; it is only a suggestion
        // source.
        clearPosNode.executes(ctx -> {
            exec(ctx.getSource(), "text clear " + StringArgumentType.getString(ctx, "pos") + " @a");
            return 1;
        });
        clearPosNode.then(class_2170.method_9247("@a").executes(ctx -> {
            exec(ctx.getSource(), "text clear " + StringArgumentType.getString(ctx, "pos") + " @a");
            return 1;
        }));
        clearPosNode.then(class_2170.method_9244("jugador", StringArgumentType.word())
                .suggests((ctx, b) -> class_2172.method_9265(onlinePlayers(ctx.getSource()), b))
                .executes(ctx -> {
                    exec(ctx.getSource(),
                            "text clear " + StringArgumentType.getString(ctx, "pos")
                                    + " " + StringArgumentType.getString(ctx, "jugador"));
                    return 1;
                }));
        clearPosNode.then(class_2170.method_9247("team")
                .then(class_2170.method_9244("equipo", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(teamNames(ctx.getSource()), b))
                        .executes(ctx -> {
                            exec(ctx.getSource(),
                                    "text clear " + StringArgumentType.getString(ctx, "pos")
                                            + " team:" + StringArgumentType.getString(ctx, "equipo"));
                            return 1;
                        })));
        text.then(class_2170.method_9247("clear").then(clearPosNode));

        return text;
    }

    private static LiteralArgumentBuilder<class_2168> buildReset() {
        LiteralArgumentBuilder<class_2168> reset = class_2170.method_9247("reset");
        reset.executes(ctx -> { exec(ctx.getSource(), "reset @a"); return 1; });
        addTargetNodes(reset, "reset");
        return reset;
    }

    /**
     * Sends fifteen separate lines, each built through a supplier. The § sequences are Minecraft
     * formatting codes that set the colour and bold style of the text that follows them.
     */
    private static void sendHelp(class_2168 src) {
        // The false argument is passed the same way for every help line.
        src.method_9226(() -> class_2561.method_43470("§6§lQuickHud comandos (servidor):"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud show §fall §8[pos] [escala] [@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud show §f<elem> <pos> §8[escala] [@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud hide §f<elem> §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud kills set §f<n> §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud kills add §f<n> §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud kills reset §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud kills get §8[jugador]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud timer start §f<seg> §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud timer pause|resume|reset §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud pos §f<elem> <pos>"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud scale §f<elem> <escala>"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud text set §f<pos> <texto>"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud text clear §f<pos|all> §8[@a|jugador|team <eq>]"), false);
        src.method_9226(() -> class_2561.method_43470("§e/hud reset §8[@a|jugador|team <eq>]"), false);
    }
}
