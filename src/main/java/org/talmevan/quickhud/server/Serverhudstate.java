/*
 * Holds the server's single HUD configuration and live data: visibility, position and scale for
 * the players, kills, timer, coords and team elements, plus a kill count per player, a countdown
 * timer, and free-form text and text-scale maps. Callers reach the shared instance through get()
 * and change it directly through its public fields or through the by-name setters, where the
 * element name "all" applies a value to all five elements. tickTimer is meant to be called once
 * per elapsed second and reports whether anything changed. toJson builds a one-line JSON view for
 * one player, carrying only that player's kill count next to the shared settings.
 */
package org.talmevan.quickhud.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Estado autoritativo del HUD en el servidor.
 */
public class Serverhudstate {

    /**
     * Created eagerly; every caller of get() sees and changes this same object, so all the fields
     * below are shared state.
     */
    private static final Serverhudstate INSTANCE = new Serverhudstate();

    public static Serverhudstate get() {
        return INSTANCE;
    }

    // ── Visibilidad (base) ────────────────────────────────────────
    public boolean showPlayers = true;
    public boolean showKills   = true;
    public boolean showTimer   = true;
    public boolean showCoords  = true;
    public boolean showTeam    = true;

    // ── Posición (base) ───────────────────────────────────────────
    public String posPlayers = "TOP_RIGHT";
    public String posKills   = "TOP_RIGHT";
    public String posTimer   = "TOP_RIGHT";
    public String posCoords  = "TOP_LEFT";
    public String posTeam    = "BOTTOM_LEFT";

    // ── Escala (base) ─────────────────────────────────────────────
    public float scalePlayers = 1.0f;
    public float scaleKills   = 1.0f;
    public float scaleTimer   = 1.0f;
    public float scaleCoords  = 1.0f;
    public float scaleTeam    = 1.0f;

    // ── Kills por jugador ─────────────────────────────────────────
    private final Map<UUID, Integer> killsMap = new HashMap<>();

    /**
     * Counts never go below 0 because setKills and addKills clamp with Math.max, so with 3 kills,
     * addKills(uuid, -5) stores 0, not -2. A player with no entry reads as 0, so callers never
     * need to seed the map.
     */
    public int  getKills(UUID uuid)                             { return killsMap.getOrDefault(uuid, 0); }
    public void setKills(UUID uuid, int k)                      { killsMap.put(uuid, Math.max(0, k)); }
    public void addKills(UUID uuid, int d)                      { killsMap.put(uuid, Math.max(0, getKills(uuid) + d)); }
    /**
     * resetKills keeps the entry at 0, while resetAllKills removes every entry; both read back as
     * 0 through getKills.
     */
    public void resetKills(UUID uuid)                           { killsMap.put(uuid, 0); }
    public void resetAllKills()                                 { killsMap.clear(); }
    /**
     * Returns a read-only copy, so callers can iterate it while the live map keeps changing, and
     * they cannot write through it.
     */
    public Map<UUID, Integer> getKillsSnapshot()                { return Collections.unmodifiableMap(new HashMap<>(killsMap)); }

    // ── Timer ─────────────────────────────────────────────────────
    public int     timerSeconds  = 0;
    public boolean timerRunning  = false;
    public boolean timerFinished = false;
    public String  timerLabel    = "";

    /**
     * Replaces any running or finished countdown and leaves the label as it was. A start of 0 or
     * less still sets running, and the first tick then ends the countdown at 0.
     */
    public void startTimer(int seconds) {
        timerSeconds  = seconds;
        timerRunning  = true;
        timerFinished = false;
    }
    public void pauseTimer()  { timerRunning = false; }
    /**
     * Refused once the countdown has finished or has no seconds left, so a paused timer at 0
     * cannot restart this way; startTimer is needed.
     */
    public void resumeTimer() { if (!timerFinished && timerSeconds > 0) timerRunning = true; }
    public void resetTimer()  {
        timerSeconds  = 0;
        timerRunning  = false;
        timerFinished = false;
        timerLabel    = "";
    }

    /** Descuenta un segundo. Devuelve true si cambió algo. */
    public boolean tickTimer() {
        // A paused or finished timer is left alone and reports no change, so callers can tick
        // every second without checking first. Trace: at 1 second, a tick drops the value to 0,
        // marks the timer finished and stopped, and returns true; the next tick returns false. A
        // value pushed below 0 is pinned back to 0.
        if (!timerRunning || timerFinished) return false;
        timerSeconds--;
        if (timerSeconds <= 0) {
            timerSeconds  = 0;
            timerRunning  = false;
            timerFinished = true;
        }
        return true;
    }

    // ── Textos ────────────────────────────────────────────────────
    public final Map<String, String> texts       = new HashMap<>();
    public final Map<String, Float>  textScales  = new HashMap<>();

    // ── Reset ─────────────────────────────────────────────────────
    public void resetAll() {
        // Restores the same defaults as the field initialisers. Kill counts are not touched here,
        // so resetAllKills has to be called separately to clear them.
        showPlayers = showKills = showTimer = showCoords = showTeam = true;
        posPlayers  = posKills  = posTimer  = "TOP_RIGHT";
        posCoords   = "TOP_LEFT";
        posTeam     = "BOTTOM_LEFT";
        scalePlayers = scaleKills = scaleTimer = scaleCoords = scaleTeam = 1.0f;
        resetTimer();
        texts.clear();
        textScales.clear();
    }

    // ── Posición/escala/visibilidad por nombre ────────────────────
    public void setPos(String el, String pos) {
        // An unknown element name matches no case and changes nothing, while a null name makes the
        // switch throw NullPointerException; setScale and setShow behave the same way.
        switch (el) {
            case "players" -> posPlayers = pos;
            case "kills"   -> posKills   = pos;
            case "timer"   -> posTimer   = pos;
            case "coords"  -> posCoords  = pos;
            case "team"    -> posTeam    = pos;
            case "all"     -> { posPlayers = posKills = posTimer = posCoords = posTeam = pos; }
        }
    }

    public void setScale(String el, float s) {
        switch (el) {
            case "players" -> scalePlayers = s;
            case "kills"   -> scaleKills   = s;
            case "timer"   -> scaleTimer   = s;
            case "coords"  -> scaleCoords  = s;
            case "team"    -> scaleTeam    = s;
            case "all"     -> { scalePlayers = scaleKills = scaleTimer = scaleCoords = scaleTeam = s; }
        }
    }

    public void setShow(String el, boolean v) {
        switch (el) {
            case "players" -> showPlayers = v;
            case "kills"   -> showKills   = v;
            case "timer"   -> showTimer   = v;
            case "coords"  -> showCoords  = v;
            case "team"    -> showTeam    = v;
            case "all"     -> { showPlayers = showKills = showTimer = showCoords = showTeam = v; }
        }
    }

    // ── Serialización JSON ────────────────────────────────────────
    /**
     * Genera JSON incluyendo todo el estado: base config + kills del jugador + timer + texts + textScales.
     */
    public String toJson(UUID playerUuid) {
        // Built by hand. Booleans, ints and formatted floats go in bare, position strings and
        // text-map keys are quoted exactly as they are, and only timerLabel and the text values
        // pass through escape. The kill count is looked up for playerUuid, so a player with no
        // entry gets 0.
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"showPlayers\":").append(showPlayers).append(",");
        sb.append("\"showKills\":").append(showKills).append(",");
        sb.append("\"showTimer\":").append(showTimer).append(",");
        sb.append("\"showCoords\":").append(showCoords).append(",");
        sb.append("\"showTeam\":").append(showTeam).append(",");
        sb.append("\"posPlayers\":\"").append(posPlayers).append("\",");
        sb.append("\"posKills\":\"").append(posKills).append("\",");
        sb.append("\"posTimer\":\"").append(posTimer).append("\",");
        sb.append("\"posCoords\":\"").append(posCoords).append("\",");
        sb.append("\"posTeam\":\"").append(posTeam).append("\",");
        sb.append("\"scalePlayers\":").append(fmt(scalePlayers)).append(",");
        sb.append("\"scaleKills\":").append(fmt(scaleKills)).append(",");
        sb.append("\"scaleTimer\":").append(fmt(scaleTimer)).append(",");
        sb.append("\"scaleCoords\":").append(fmt(scaleCoords)).append(",");
        sb.append("\"scaleTeam\":").append(fmt(scaleTeam)).append(",");
        sb.append("\"kills\":").append(getKills(playerUuid)).append(",");
        sb.append("\"timerSeconds\":").append(timerSeconds).append(",");
        sb.append("\"timerRunning\":").append(timerRunning).append(",");
        sb.append("\"timerFinished\":").append(timerFinished).append(",");
        sb.append("\"timerLabel\":\"").append(escape(timerLabel)).append("\",");
        // texts
        sb.append("\"texts\":{");
        // The first flag puts a comma before every entry except the first, and an empty map yields
        // {}. Entries follow HashMap iteration order, not insertion order.
        boolean first = true;
        for (var e : texts.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey()).append("\":\"").append(escape(e.getValue())).append("\"");
            first = false;
        }
        sb.append("},");
        // textScales
        sb.append("\"textScales\":{");
        first = true;
        for (var e : textScales.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey()).append("\":").append(fmt(e.getValue()));
            first = false;
        }
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }

    private static String fmt(float f) {
        // String.format uses the default locale, which may print a decimal comma; replacing it
        // keeps the number valid JSON. For example, 1.5f becomes "1.50" in either case, and 1.234f
        // becomes "1.23".
        return String.format("%.2f", f).replace(",", ".");
    }

    private static String escape(String s) {
        // Escapes only the backslash and the double quote, backslash first so the backslashes
        // added for quotes are not doubled again; null becomes an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
