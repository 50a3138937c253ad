/*
 * Interprets /hud commands passed in as a text payload and turns them into changes on the shared
 * Serverhudstate singleton. After each change it pushes per-player JSON snapshots to clients and
 * schedules a save. handleCommand and handleCommandAsServer both funnel into
 * handleCommandInternal, which splits the text on spaces and dispatches on the first word to one
 * handler per subcommand. Handlers parse positions, scales and an optional target selector (@a,
 * team:Name or an online player name) into a TargetResult. Layout state is global, so the selector
 * only decides which clients are resynced, while kill counts are stored per player id. Sending
 * goes through NetworkBridge.sendSyncToPlayer, and nothing is sent until the loader sets it.
 */
package org.talmevan.quickhud.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.talmevan.quickhud.network.NetworkBridge;

/**
 * QuickHUD – Lógica de comandos del servidor.
 *
 * SOPORTA SELECTORES DE EQUIPO:
 *   @a, team:NombreEquipo, o nombre de jugador.
 *
 * Sistema de escala:
 *   /hud show <elemento> [pos] [escala] [selector]
 *   /hud pos  <elemento> <pos>
 *   /hud scale <elemento> <escala>
 *   /hud timer start <seg> [pos] [escala] [label] [selector]
 *
 * El último argumento no reconocido como posición/escala se interpreta
 * como selector de objetivo si parece un selector (@a, team:X o nombre de jugador conectado).
 */
public class Serverhudlogic {

    /**
     * Only static entry points are offered; the private constructor blocks instantiation.
     */
    private Serverhudlogic() {}

    // -----------------------------------------------------------------------
    // Entrada principal — Operadores Y consolas del servidor
    // -----------------------------------------------------------------------

    public static void handleCommand(MinecraftServer server, class_3222 sender, String payload) {
        // A null sender is rejected here, so console input has to go through
        // handleCommandAsServer. Otherwise the sender must pass the class_2170.field_31839 check
        // before anything is parsed.
        if (sender == null || !class_2170.field_31839.method_75022(sender.method_75004())) return;
        handleCommandInternal(server, sender, payload);
    }

    /**
     * Skips the permission check entirely, and sender may be null for console use. Every handler
     * tolerates a null sender except kills get, which returns early.
     */
    public static void handleCommandAsServer(MinecraftServer server, class_3222 sender, String payload) {
        handleCommandInternal(server, sender, payload);
    }

    private static void handleCommandInternal(MinecraftServer server, class_3222 sender, String payload) {
        // Blank or null payloads do nothing. Trimming and then splitting on one or more spaces
        // means repeated spaces never yield empty tokens, e.g. "  timer  start 60" gives [timer,
        // start, 60].
        if (payload == null || payload.isBlank()) return;
        String[] args = payload.trim().split(" +");
        if (args.length == 0) return;

        Serverhudstate s = Serverhudstate.get();

        // Subcommand names are matched case-insensitively; an unknown first word falls through the
        // switch and is silently ignored.
        switch (args[0].toLowerCase()) {
            case "show"    -> handleShow  (server, sender, s, args);
            case "hide"    -> handleHide  (server, sender, s, args);
            case "pos"     -> handlePos   (server, sender, s, args);
            case "scale"   -> handleScale (server, sender, s, args);
            case "kills"   -> handleKills (server, sender, s, args);
            case "timer"   -> handleTimer (server, sender, s, args);
            case "text"    -> handleText  (server, sender, s, args);
            case "reset"   -> handleReset (server, sender, s, args);
        }
    }

    // -----------------------------------------------------------------------
    // /hud show <elemento> [pos] [escala] [selector]
    // -----------------------------------------------------------------------

    private static void handleShow(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        // Arguments run: args[1] element, optional position, optional scale, then an optional
        // trailing selector, and next tracks the first index not yet consumed. Example: show kills
        // tr 1.5 team:Rojos gives pos TOP_RIGHT and next 3, then scale 1.5 and next 4, and the
        // selector is read from index 4.
        if (args.length < 2) return;
        String el = args[1].toLowerCase();
        if (el.equals("all")) {
            String pos = args.length >= 3 ? parsePos(args[2]) : null;
            int next = pos != null ? 3 : 2;
            // When no valid scale follows, the scale falls back to 1.0 rather than the stored
            // value, so a bare show resets the element's scale.
            float scale = parseScale(args, next, 1.0f);
            // parseScaleRaw runs a second time only to decide whether that token was a scale and
            // must be skipped before the selector search.
            if (parseScaleRaw(args.length > next ? args[next] : null) > 0) next++;
            // Búsqueda invertida: el selector siempre va al final
            TargetResult tr = extractTargetFromEnd(server, sender, args, next);
            // Unlike single elements, show all always stores a position, using TOP_RIGHT when none
            // was given.
            if (pos == null) pos = "TOP_RIGHT";
            s.setPos("all", pos); s.setScale("all", scale); s.setShow("all", true);
            syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
            sendOpFeedback(sender, "§aHUD completo activado §7(pos: §e" + pos + "§7, escala: §e" + fmt(scale) + "§7)." + targetLabel(tr));
        } else if (List.of("players","kills","timer","coords","team").contains(el)) {
            String pos = args.length >= 3 ? parsePos(args[2]) : null;
            int next = pos != null ? 3 : 2;
            float scale = parseScale(args, next, 1.0f);
            if (parseScaleRaw(args.length > next ? args[next] : null) > 0) next++;
            // Búsqueda invertida: el selector siempre va al final
            TargetResult tr = extractTargetFromEnd(server, sender, args, next);
            // Without an explicit position the stored one is kept, while scale and visibility are
            // always written.
            if (pos != null) s.setPos(el, pos);
            s.setScale(el, scale); s.setShow(el, true);
            syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
            // When no position was given, the feedback shows the element's stored position.
            String shownPos = switch (el) { case "kills" -> s.posKills; case "timer" -> s.posTimer; case "coords" -> s.posCoords; case "team" -> s.posTeam; default -> s.posPlayers; };
            sendOpFeedback(sender, "§a" + el + " §7activado §8→ §epos: " + (pos != null ? pos : shownPos) + " §8| §eescala: " + fmt(scale) + targetLabel(tr));
        }
    }

    // -----------------------------------------------------------------------
    // /hud hide <elemento> [selector]
    // -----------------------------------------------------------------------

    private static void handleHide(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        if (args.length < 2) return;
        String el = args[1].toLowerCase();
        // Any other element name is ignored before the selector is parsed.
        if (!el.equals("all") && !List.of("players","kills","timer","coords","team").contains(el)) return;
        // The selector is read forward at args[2]. Visibility itself is global, so the selector
        // only picks which clients are resynced now, and others get the change at their next sync.
        // A name with no online match yields an empty list, and no one is resynced.
        TargetResult tr = parseTarget(server, sender, args, 2, "@a");
        s.setShow(el, false);
        syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
        String hideMsg = el.equals("all") ? "§7HUD completamente oculto." : "§7" + el + " ocultado.";
        sendOpFeedback(sender, hideMsg + targetLabel(tr));
    }

    // -----------------------------------------------------------------------
    // /hud pos <elemento> <pos>  (siempre global)
    // -----------------------------------------------------------------------

    private static void handlePos(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        // Position and scale commands take no selector and always resync every online player; an
        // unrecognised position aborts silently.
        if (args.length < 3) return;
        String el = args[1].toLowerCase();
        String pos = parsePos(args[2]);
        if (pos == null) return;
        s.setPos(el, pos); syncAll(server); Serverhudstorage.saveAsync(server, s);
        sendOpFeedback(sender, "§aHUD §e" + el + " §7→ pos: §b" + pos);
    }

    // -----------------------------------------------------------------------
    // /hud scale <elemento> <escala>  (siempre global)
    // -----------------------------------------------------------------------

    private static void handleScale(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        if (args.length < 3) return;
        String el = args[1].toLowerCase();
        // parseScaleRaw yields -1 for anything non-numeric or outside 0.1 to 5.0, so scale timer 7
        // stops here with no feedback.
        float scale = parseScaleRaw(args[2]);
        if (scale < 0) return;
        s.setScale(el, scale); syncAll(server); Serverhudstorage.saveAsync(server, s);
        sendOpFeedback(sender, "§aHUD §e" + el + " §7→ escala: §b" + fmt(scale));
    }

    // -----------------------------------------------------------------------
    // /hud kills set|add|get|reset [selector]
    // -----------------------------------------------------------------------

    private static void handleKills(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        if (args.length < 2) return;
        // set and add apply to every online player when no selector is given.
        String killsDefault = "@a"; // por defecto todos
        switch (args[1].toLowerCase()) {
            case "set" -> {
                if (args.length < 3) return;
                // Negative counts are clamped to zero for set, e.g. set -3 stores 0, whereas add
                // keeps a negative amount and subtracts it.
                int n; try { n = Math.max(0, Integer.parseInt(args[2])); } catch (NumberFormatException e) { return; }
                TargetResult tr = parseTarget(server, sender, args, 3, killsDefault);
                // Each target is resynced on its own, since its JSON is built from its own player
                // id.
                for (class_3222 t : tr.players) { s.setKills(t.method_5667(), n); syncPlayer(server, t); }
                Serverhudstorage.saveAsync(server, s, true);
                sendOpFeedback(sender, "§aKills de §e" + targetName(tr) + " §aen §e" + n + "§7.");
            }
            case "add" -> {
                if (args.length < 3) return;
                int n; try { n = Integer.parseInt(args[2]); } catch (NumberFormatException e) { return; }
                TargetResult tr = parseTarget(server, sender, args, 3, killsDefault);
                for (class_3222 t : tr.players) { s.addKills(t.method_5667(), n); syncPlayer(server, t); }
                Serverhudstorage.saveAsync(server, s, true);
                // A single target gets its new total in the feedback; several targets only get the
                // summary from targetName.
                if (tr.players.size() == 1) {
                    class_3222 t = tr.players.get(0);
                    sendOpFeedback(sender, "§a" + (n >= 0 ? "+" : "") + n + " kill(s) a §e" + t.method_5820() + " §7(total: §e" + s.getKills(t.method_5667()) + "§7).");
                } else {
                    sendOpFeedback(sender, "§a" + (n >= 0 ? "+" : "") + n + " kill(s) a §e" + targetName(tr) + "§7.");
                }
            }
            case "reset" -> {
                TargetResult tr = parseTarget(server, sender, args, 2, "@a");
                // With @a or no selector the whole kill table is reset and everyone is resynced;
                // otherwise only the listed players are reset.
                if (tr.isAll) { s.resetAllKills(); syncAll(server); }
                else { for (class_3222 t : tr.players) { s.resetKills(t.method_5667()); syncPlayer(server, t); } }
                Serverhudstorage.saveAsync(server, s, true);
                sendOpFeedback(sender, "§7Kills de §e" + targetName(tr) + " §7reseteados.");
            }
            case "get" -> {
                // get needs a player to answer to, so console calls end here. The default target
                // is the sender's own name, and results go only to the sender; a name with no
                // online player prints nothing.
                if (sender == null) return;
                TargetResult tr = parseTarget(server, sender, args, 2, sender.method_5820());
                for (class_3222 t : tr.players)
                    sender.method_64398(class_2561.method_43470(
                        "§7Kills de §e" + t.method_5820() + "§7: §e" + s.getKills(t.method_5667())));
            }
        }
    }

    // -----------------------------------------------------------------------
    // /hud timer start|pause|resume|reset [pos] [escala] [label] [selector]
    // -----------------------------------------------------------------------

    private static void handleTimer(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        if (args.length < 2) return;
        switch (args[1].toLowerCase()) {
            case "start" -> {
                if (args.length < 3) return;
                // Non-numeric durations and durations below one second are rejected.
                int sec; try { sec = Integer.parseInt(args[2]); if (sec < 1) return; } catch (NumberFormatException e) { return; }
                String pos = args.length >= 4 ? parsePos(args[3]) : null;
                int next = pos != null ? 4 : 3;
                // Unlike show, the fallback scale is the timer's current scale, so omitting it
                // keeps the previous size.
                float scale = parseScale(args, next, s.scaleTimer);
                if (parseScaleRaw(args.length > next ? args[next] : null) > 0) next++;
                // Búsqueda invertida: el selector va al final, el label queda al medio
                TargetResult tr = extractTargetFromEnd(server, sender, args, next);
                // Example: timer start 60 tr 1.5 Fin de ronda team:Rojos leaves next at 5 after
                // position and scale and puts the selector at index 8. The label is then joined
                // from indexes 5 to 7 as Fin de ronda.
                String label = "";
                // Colour codes written with &, in 0-9, a-f, k-o or r of either case, become §
                // codes, e.g. &cHola becomes §cHola.
                if (next < tr.startIdx)
                    label = String.join(" ", Arrays.copyOfRange(args, next, tr.startIdx))
                            .replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
                // Only the posTimer assignment is guarded by the if; scaleTimer is always
                // assigned. When no scale was given it keeps its value, because the fallback was
                // the current scale.
                if (pos != null) s.posTimer = pos; s.scaleTimer = scale;
                // The label is always overwritten, so a start without label text clears the
                // previous one.
                s.timerLabel = label; s.showTimer = true; s.startTimer(sec);
                syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                sendOpFeedback(sender, "§aTimer iniciado §7→ §epos: " + s.posTimer + " §8| §e" + sec + "s§7." + targetLabel(tr));
            }
            case "pause" -> {
                // pause, resume and reset read the selector at args[2], but the timer itself is
                // global state.
                TargetResult tr = parseTarget(server, sender, args, 2, "@a");
                s.pauseTimer(); syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                // The feedback reads timerSeconds after pauseTimer, so it shows the value the
                // state holds once paused.
                sendOpFeedback(sender, "§eTimer pausado en §f" + formatSeconds(s.timerSeconds) + "§e." + targetLabel(tr));
            }
            case "resume" -> {
                TargetResult tr = parseTarget(server, sender, args, 2, "@a");
                s.resumeTimer(); syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                sendOpFeedback(sender, "§aTimer reanudado: §f" + formatSeconds(s.timerSeconds) + " §7restante." + targetLabel(tr));
            }
            case "reset" -> {
                TargetResult tr = parseTarget(server, sender, args, 2, "@a");
                s.resetTimer(); syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                sendOpFeedback(sender, "§7Timer reseteado." + targetLabel(tr));
            }
        }
    }

    // -----------------------------------------------------------------------
    // /hud text set <pos> <texto...> [selector]
    // /hud text clear <pos|all> [selector]
    // -----------------------------------------------------------------------

    private static void handleText(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        if (args.length < 2) return;
        switch (args[1].toLowerCase()) {
            case "set" -> {
                // set needs a position and at least one more token.
                if (args.length < 4) return;
                String pos = parsePos(args[2]); if (pos == null) return;
                // Búsqueda invertida: el último argumento puede ser selector, el resto es el texto
                TargetResult tr = extractTargetFromEnd(server, sender, args, 3);
                // Reconstruir texto de args[3..startIdx-1]
                String text = String.join(" ",
                    Arrays.copyOfRange(args, 3, tr.startIdx))
                    .replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
                // If the only token after the position is a selector, e.g. text set tr @a, the
                // selector is consumed, the text is blank and nothing happens. A final word that
                // matches an online player's name is likewise taken as the selector rather than as
                // text.
                if (!text.isBlank()) {
                    // Setting text leaves textScales untouched, so a scale already stored for that
                    // position stays.
                    s.texts.put(pos, text);
                    syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                    sendOpFeedback(sender, "§aTexto en §e" + pos + "§7: §r" + text + targetLabel(tr));
                }
            }
            case "clear" -> {
                if (args.length < 3) return;
                // The selector sits at args[3], after the position or all.
                TargetResult tr = parseTarget(server, sender, args, 3, "@a");
                // all, matched case-insensitively, empties both text maps, and a single position
                // removes its text and its scale. An unrecognised position removes nothing, yet
                // sync, save and feedback still run.
                if (args[2].equalsIgnoreCase("all")) { s.texts.clear(); s.textScales.clear(); }
                else { String pos = parsePos(args[2]); if (pos != null) { s.texts.remove(pos); s.textScales.remove(pos); } }
                syncTargets(server, tr); Serverhudstorage.saveAsync(server, s);
                String clearMsg = args[2].equalsIgnoreCase("all") ? "§7Todos los textos eliminados." : "§7Texto en §e" + args[2] + " §7eliminado.";
                sendOpFeedback(sender, clearMsg + targetLabel(tr));
            }
        }
    }

    // -----------------------------------------------------------------------
    // /hud reset [selector]
    // -----------------------------------------------------------------------

    private static void handleReset(MinecraftServer server, class_3222 sender, Serverhudstate s, String[] args) {
        // The selector is read at args[1]. With @a or none, layout and all kills go back to
        // defaults; a named player or team only has its kills reset, since layout is global.
        TargetResult tr = parseTarget(server, sender, args, 1, "@a");
        if (tr.isAll) { s.resetAll(); s.resetAllKills(); syncAll(server); }
        else { for (class_3222 t : tr.players) { s.resetKills(t.method_5667()); syncPlayer(server, t); } }
        Serverhudstorage.saveAsync(server, s, true);
        // Feedback names only the first resolved player even when a team matched several, and
        // shows ? when none matched.
        String resetMsg = tr.isAll ? "§aHUD reseteado a valores por defecto."
            : "§aHUD de §e" + (tr.players.isEmpty() ? "?" : tr.players.get(0).method_5820()) + " §areseteado.";
        sendOpFeedback(sender, resetMsg);
    }

    // -----------------------------------------------------------------------
    // Feedback con label de objetivo
    // -----------------------------------------------------------------------

    private static void sendOpFeedback(class_3222 sender, String message) {
        if (sender == null) return; // enviado por consola: no hay feedback
        sender.method_64398(class_2561.method_43470(message));
    }

    /**
     * targetLabel and targetName cover the same four cases: all, none, one player or a count.
     * targetLabel adds the arrow prefix and returns an empty string when no one matched.
     */
    private static String targetLabel(TargetResult tr) {
        if (tr.isAll) return " §8→ §7todos";
        if (tr.players.isEmpty()) return "";
        if (tr.players.size() == 1) return " §8→ §e" + tr.players.get(0).method_5820();
        return " §8→ §e" + tr.players.size() + " jugadores";
    }

    private static String targetName(TargetResult tr) {
        if (tr.isAll) return "todos";
        if (tr.players.isEmpty()) return "?";
        if (tr.players.size() == 1) return tr.players.get(0).method_5820();
        return tr.players.size() + " jugadores";
    }

    // -----------------------------------------------------------------------
    // Parsing de selector de objetivo
    // -----------------------------------------------------------------------

    private static class TargetResult {
        /**
         * Depending on the path this is an immutable List.of or a copied ArrayList, so callers
         * only read it.
         */
        final List<class_3222> players;
        final boolean isAll;
        /**
         * extractTargetFromEnd sets this to args.length when nothing is consumed, which makes it
         * the exclusive end of the free text.
         */
        final int startIdx; // argumento desde donde se consumió el selector
        TargetResult(List<class_3222> players, boolean isAll, int startIdx) {
            this.players = players; this.isAll = isAll; this.startIdx = startIdx;
        }
    }

    /**
     * Parsea el selector de objetivo a partir del argumento en startIdx.
     * Acepta: nada (usa default "@a"), @a, team:NombreEquipo, nombre de jugador.
     */
    private static TargetResult parseTarget(MinecraftServer server, class_3222 sender,
                                             String[] args, int startIdx) {
        // Three-argument form that targets every online player when no selector is present.
        return parseTarget(server, sender, args, startIdx, "@a");
    }

    /**
     * Búsqueda invertida: examina el último argumento buscando el selector de objetivo.
     * Usado en comandos donde los argumentos posicionales están al inicio (text, timer).
     *
     * Ejemplos:
     *   args = [text, set, TOP_RIGHT, Kill, team:Rojos] → startIdx = 4 (team:Rojos consumido)
     *   args = [text, set, TOP_RIGHT, Kill]             → startIdx = 4 (default @a)
     *   args = [timer, start, 60, TOP_RIGHT, team:Rojos] → startIdx = 4
     *
     * @param contentStart índice donde empieza el contenido (texto/labels); solo se busca selector si hay argumentos a partir de él
     */
    private static TargetResult extractTargetFromEnd(MinecraftServer server, class_3222 sender,
                                                      String[] args, int contentStart) {
        // Only the last token is checked, and only when it lies at or after contentStart, so
        // positional arguments are never taken as a selector. Example: show kills team:Rojos has
        // contentStart 2 and length 3, so team:Rojos is read.
        if (args.length > contentStart) {
            String last = args[args.length - 1];
            // The team: prefix is case-insensitive, but @a must match exactly.
            if (last.toLowerCase().startsWith("team:")) {
                String teamName = last.substring(5);
                List<class_3222> players = resolveTeam(server, teamName);
                return new TargetResult(players, false, args.length - 1);
            }
            if (last.equals("@a")) {
                return new TargetResult(new ArrayList<>(server.method_3760().method_14571()), true, args.length - 1);
            }
            class_3222 exact = server.method_3760().method_14566(last);
            if (exact != null) return new TargetResult(List.of(exact), false, args.length - 1);
            // No es selector: no consumir nada, usar @a
        }
        // With no selector found, startIdx is args.length, so every trailing token stays content.
        // The target is a snapshot copy of the players online at this moment.
        return new TargetResult(new ArrayList<>(server.method_3760().method_14571()), true, args.length);
    }
    private static TargetResult parseTarget(MinecraftServer server, class_3222 sender,
                                             String[] args, int startIdx, String defaultTarget) {
        // Past the end of args the default target is resolved instead, e.g. the sender's name for
        // kills get.
        if (startIdx >= args.length) {
            return resolveTargetString(server, defaultTarget, startIdx);
        }
        // Only the single token at startIdx is considered, and later tokens are ignored.
        String token = args[startIdx];
        if (token.toLowerCase().startsWith("team:")) {
            String teamName = token.substring(5);
            List<class_3222> players = resolveTeam(server, teamName);
            return new TargetResult(players, false, startIdx);
        }
        // A name that resolves to no online player gives an empty, non-all result rather than
        // falling back to the default.
        return resolveTargetString(server, token, startIdx);
    }

    private static TargetResult resolveTargetString(MinecraftServer server, String target, int idx) {
        // A null target is treated like @a.
        if (target == null || target.equals("@a")) {
            return new TargetResult(new ArrayList<>(server.method_3760().method_14571()), true, idx);
        }
        // Buscar jugador por nombre exacto
        class_3222 exact = server.method_3760().method_14566(target);
        if (exact != null) return new TargetResult(List.of(exact), false, idx);
        // Sin coincidencia: ningún jugador
        return new TargetResult(List.of(), false, idx);
    }

    private static List<class_3222> resolveTeam(MinecraftServer server, String teamName) {
        class_269 scoreboard = server.method_3845();
        class_268 team = scoreboard.method_1153(teamName);
        // An unknown team name yields no players rather than an error.
        if (team == null) return List.of();

        List<class_3222> result = new ArrayList<>();
        // Each team entry string is looked up as an online player name, and entries with no online
        // match are skipped.
        for (String entry : team.method_1204()) {
            class_3222 pl = server.method_3760().method_14566(entry);
            if (pl != null) result.add(pl);
        }
        return result;
    }

    /** Sincroniza el HUD a todos los clientes afectados por el selector. */
    private static void syncTargets(MinecraftServer server, TargetResult tr) {
        // A team or name selector pushes only to those players, so an empty list pushes nothing.
        if (tr.isAll) {
            syncAll(server);
        } else {
            for (class_3222 t : tr.players) syncPlayer(server, t);
        }
    }

    // -----------------------------------------------------------------------
    // Sync (per-player — cada uno recibe sus propios kills)
    // -----------------------------------------------------------------------

    public static void syncAll(MinecraftServer server) {
        // Each online player gets JSON built from the shared state for their own id, so kill
        // counts differ per client while the layout is the same.
        Serverhudstate s = Serverhudstate.get();
        for (class_3222 player : server.method_3760().method_14571())
            sendSync(player, s.toJson(player.method_5667()));
    }

    /** Sincroniza solo a un jugador. */
    public static void syncPlayer(MinecraftServer server, class_3222 player) {
        sendSync(player, Serverhudstate.get().toJson(player.method_5667()));
    }

    private static void sendSync(class_3222 player, String json) {
        // Intenta enviar usando la implementación registrada en NetworkBridge.
        // Si no hay implementación registrada, no hace nada.
        try {
            // With no implementation registered, sends are dropped. Exceptions from the sender are
            // swallowed, so one failing player does not stop the syncAll loop for the rest.
            if (NetworkBridge.sendSyncToPlayer != null) {
                NetworkBridge.sendSyncToPlayer.accept(player, json);
            }
        } catch (Exception e) {
            // Falla silenciosa
        }
    }

    public static void tickTimer(MinecraftServer server) {
        // All players are resynced only when the state's tickTimer returns true. The state is
        // saved only once timerFinished is set, not on every tick.
        if (Serverhudstate.get().tickTimer()) {
            syncAll(server);
            if (Serverhudstate.get().timerFinished)
                Serverhudstorage.saveAsync(server, Serverhudstate.get());
        }
    }

    // -----------------------------------------------------------------------
    // Utilidades
    // -----------------------------------------------------------------------

    private static String parsePos(String raw) {
        if (raw == null) return null;
        // Matching is case-insensitive with hyphens treated as underscores, e.g. Bottom-Right and
        // br both give BOTTOM_RIGHT. Anything else returns null, which callers use to tell a
        // position from other tokens.
        return switch (raw.toLowerCase().replace("-","_")) {
            case "top_left",   "tl" -> "TOP_LEFT";
            case "top_center", "tc" -> "TOP_CENTER";
            case "top_right",  "tr" -> "TOP_RIGHT";
            case "mid_left",   "ml", "cl" -> "MID_LEFT";
            case "mid_center", "mc", "cc", "center", "centre" -> "MID_CENTER";
            case "mid_right",  "mr", "cr" -> "MID_RIGHT";
            case "bottom_left","bl" -> "BOTTOM_LEFT";
            case "bottom_center","bc" -> "BOTTOM_CENTER";
            case "bottom_right","br" -> "BOTTOM_RIGHT";
            default -> null;
        };
    }

    /**
     * Parsea una escala como número inline (e.g. "1.5").
     * Devuelve -1 si no es válida (no confundir con pos/selector).
     */
    private static float parseScaleRaw(String v) {
        if (v == null) return -1f;
        // Position and selector tokens are rejected first, returning the -1 sentinel that callers
        // test with < 0 or > 0.
        if (parsePos(v) != null) return -1f; // es posición, no escala
        if (v.equals("@a") || v.toLowerCase().startsWith("team:")) return -1f; // es selector
        try {
            // A comma decimal is accepted, so 1,5 gives 1.5. Values outside 0.1 to 5.0 inclusive,
            // e.g. 7, give -1.
            float f = Float.parseFloat(v.replace(",","."));
            return (f >= 0.1f && f <= 5.0f) ? f : -1f;
        } catch (NumberFormatException e) { return -1f; }
    }

    /**
     * Parsea una escala en args[idx], con fallback.
     */
    private static float parseScale(String[] args, int idx, float def) {
        // Missing and invalid tokens both fall back to def.
        if (idx >= args.length) return def;
        float v = parseScaleRaw(args[idx]);
        return v < 0 ? def : v;
    }

    /**
     * String.format follows the default locale, so the comma is swapped back: 1.5 printed as 1,5
     * becomes 1.5, with one decimal place kept.
     */
    private static String fmt(float f) { return String.format("%.1f", f).replace(",","."); }
    /**
     * Minutes are not capped: 125 gives 02:05 and 6000 gives 100:00.
     */
    private static String formatSeconds(int s) { return String.format("%02d:%02d", s/60, s%60); }
}
