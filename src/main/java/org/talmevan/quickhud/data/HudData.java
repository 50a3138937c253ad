/*
 * Holds the HUD settings and game values shown on screen, and for every read decides whether they
 * come from the last server sync or from the client-side Localhudstate singleton. applyFromServer
 * parses a sync packet with regular expressions into static volatile fields and two position-keyed
 * text maps, and stamps the sync time. useServer answers true only after a first sync and while
 * that sync is under two minutes old, and every HUD value getter routes through it. The connection
 * setters and onDisconnect track the handshake and the active connection kind, resetting server
 * values to defaults when a connection drops. computeX and computeY turn a HudPos into pixel
 * coordinates.
 */
package org.talmevan.quickhud.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HudData {

    /**
     * Gap in pixels kept between a HUD block and the screen edge for every left, right, top and
     * bottom placement.
     */
    public static final int MARGIN        = 8;
    public static final float SCALE_DEF   = 1.0f;

    /**
     * Extra pixels the centre positions are lifted: MID_CENTER above true vertical centre and
     * TOP_CENTER above the top corners; the other positions are not lifted.
     */
    private static final int CENTER_RISE  = 5;

    public enum HudPos {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT,
        MID_LEFT, MID_CENTER, MID_RIGHT,
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

        /**
         * Matching ignores case and treats hyphens as underscores, so "top-left", "tl" and
         * "TOP_LEFT" all give TOP_LEFT. Null and any unrecognised name fall back to TOP_RIGHT
         * instead of throwing.
         */
        public static HudPos fromString(String s) {
            if (s == null) return TOP_RIGHT;
            return switch (s.toUpperCase(Locale.ROOT).replace("-", "_")) {
                case "TOP_LEFT",    "TL"              -> TOP_LEFT;
                case "TOP_CENTER",  "TC"              -> TOP_CENTER;
                case "TOP_RIGHT",   "TR"              -> TOP_RIGHT;
                case "MID_LEFT",    "ML", "CL"        -> MID_LEFT;
                case "MID_CENTER",  "MC", "CC",
                     "CENTER", "CENTRE"               -> MID_CENTER;
                case "MID_RIGHT",   "MR", "CR"        -> MID_RIGHT;
                case "BOTTOM_LEFT", "BL"              -> BOTTOM_LEFT;
                case "BOTTOM_CENTER","BC"             -> BOTTOM_CENTER;
                case "BOTTOM_RIGHT","BR"              -> BOTTOM_RIGHT;
                default                               -> TOP_RIGHT;
            };
        }
        /**
         * Each test matches one grid row, so exactly one of the three is true for any constant.
         */
        public boolean isTop()    { return this == TOP_LEFT    || this == TOP_CENTER    || this == TOP_RIGHT;    }
        public boolean isMid()    { return this == MID_LEFT    || this == MID_CENTER    || this == MID_RIGHT;    }
        public boolean isBottom() { return this == BOTTOM_LEFT || this == BOTTOM_CENTER || this == BOTTOM_RIGHT; }
    }

    /**
     * The two flags are kept mutually exclusive: each setter clears the other one when it sets its
     * own to true.
     */
    private static final AtomicBoolean pluginConnected    = new AtomicBoolean(false);
    private static final AtomicBoolean modServerConnected = new AtomicBoolean(false);

    /**
     * Epoch milliseconds of the latest accepted packet; 0 means none since start or since the last
     * onDisconnect.
     */
    private static volatile long lastSyncTime = 0L;

    /**
     * Window after onReadySent during which isWaitingForHandshake reports true if no sync has
     * arrived.
     */
    private static final long SERVER_HANDSHAKE_TIMEOUT_MS = 1_500L;

    /**
     * Maximum age of the last sync for server values to count as live; useServer falls back to
     * local state once it is exceeded.
     */
    private static final long PLUGIN_TIMEOUT_MS = 120_000L;

    private static volatile long    readySentAt         = 0L;
    private static volatile boolean firstSyncReceived   = false;

    /**
     * Opens a new handshake window and marks that no sync has been received. Until the next
     * applyFromServer, useServer and both connection checks therefore return false.
     */
    public static void onReadySent() {
        readySentAt       = System.currentTimeMillis();
        firstSyncReceived = false;
    }

    /**
     * Example: ready sent at t=10 000. At t=11 000 the elapsed 1 000 is below 1 500, so this
     * returns true. At t=11 500 it returns false, and it also returns false as soon as a sync
     * arrives.
     */
    public static boolean isWaitingForHandshake() {
        if (firstSyncReceived) return false;
        if (readySentAt == 0L) return false;
        return System.currentTimeMillis() - readySentAt < SERVER_HANDSHAKE_TIMEOUT_MS;
    }

    public static boolean isPluginConnected() {
        if (!firstSyncReceived) return false;
        return pluginConnected.get()
                && !modServerConnected.get()
                && System.currentTimeMillis() - lastSyncTime < PLUGIN_TIMEOUT_MS;
    }

    public static boolean isModServerConnected() {
        if (!firstSyncReceived) return false;

        return modServerConnected.get()
                && System.currentTimeMillis() - lastSyncTime < PLUGIN_TIMEOUT_MS;
    }

    /**
     * Turning a connection kind off resets server values to defaults but leaves lastSyncTime and
     * firstSyncReceived alone. useServer therefore keeps serving those defaults until the last
     * sync ages past the timeout.
     */
    public static void setModServerConnected(boolean connected) {
        modServerConnected.set(connected);
        if (connected) pluginConnected.set(false);
        if (!connected) resetServerState();
    }

    public static void setPluginConnected(boolean connected) {
        pluginConnected.set(connected);
        if (connected) modServerConnected.set(false);
        if (!connected) resetServerState();
    }

    /**
     * Unlike the setters, this also zeroes the timestamps and the first-sync flag, so useServer
     * turns false at once and every getter reads local state.
     */
    public static void onDisconnect() {
        pluginConnected.set(false);
        modServerConnected.set(false);
        lastSyncTime      = 0L;
        readySentAt       = 0L;
        firstSyncReceived = false;
        resetServerState();
    }

    /**
     * Server-side copies of the HUD values. Their defaults must match Localhudstate,
     * resetServerState and the fallbacks in applyFromServer.
     */
    private static volatile boolean  showPlayers = true;
    private static volatile boolean  showKills   = true;
    private static volatile boolean  showTimer   = true;
    private static volatile boolean  showCoords = true;
    private static volatile boolean  showTeam   = true;

    private static volatile HudPos posPlayers = HudPos.TOP_RIGHT;
    private static volatile HudPos posKills   = HudPos.TOP_RIGHT;
    private static volatile HudPos posTimer   = HudPos.TOP_RIGHT;
    private static volatile HudPos posCoords  = HudPos.TOP_LEFT;
    private static volatile HudPos posTeam    = HudPos.BOTTOM_LEFT;

    private static volatile float scalePlayers = SCALE_DEF;
    private static volatile float scaleKills   = SCALE_DEF;
    private static volatile float scaleTimer   = SCALE_DEF;
    private static volatile float scaleCoords  = SCALE_DEF;
    private static volatile float scaleTeam    = SCALE_DEF;

    private static volatile int     serverKills     = 0;
    private static volatile int     timerSeconds    = 0;
    private static volatile boolean timerRunning    = false;
    private static volatile boolean timerFinished   = false;
    private static volatile String  timerLabel      = "";

    /**
     * One entry per position; when a packet has two keys that resolve to the same position, the
     * later one wins.
     */
    private static final Map<HudPos, String> TEXTS       = new ConcurrentHashMap<>();
    private static final Map<HudPos, Float>  TEXT_SCALES = new ConcurrentHashMap<>();

    private HudData() {}

    private static void resetServerState() {
        showPlayers = showKills = showTimer = showCoords = showTeam = true;
        posPlayers = posKills = posTimer = HudPos.TOP_RIGHT;
        posCoords  = HudPos.TOP_LEFT;
        posTeam    = HudPos.BOTTOM_LEFT;
        scaleTeam = scaleCoords = scaleTimer = scaleKills = scalePlayers = SCALE_DEF;
        serverKills = timerSeconds = 0;
        timerRunning = timerFinished = false;
        timerLabel  = "";
        TEXTS.clear();
        TEXT_SCALES.clear();
    }

    /**
     * Null, blank and "{}" packets are ignored without touching the sync time. Otherwise the time
     * and first-sync flag are stamped before parsing, so a packet that fails to parse still keeps
     * server mode alive. Each packet is treated as a full snapshot: any missing key resets its
     * field to the default rather than keeping the previous value. When neither connection flag is
     * set, the sender is assumed to be the plugin.
     */
    public static void applyFromServer(String json) {
        if (json == null || json.isBlank() || json.trim().equals("{}")) return;
        try {
            lastSyncTime = System.currentTimeMillis();
            firstSyncReceived = true;

            if (!pluginConnected.get() && !modServerConnected.get()) {
                pluginConnected.set(true);
            }

            // The top-level parse blanks the texts and textScales objects first, so their inner
            // keys cannot be mistaken for settings.
            Map<String, String> flat = flatParse(json);

            showPlayers  = getBool (flat, "showPlayers",  true);
            showKills    = getBool (flat, "showKills",    true);
            showTimer    = getBool (flat, "showTimer",    true);
            showCoords   = getBool (flat, "showCoords",   true);
            showTeam     = getBool (flat, "showTeam",     true);

            posPlayers   = getPos  (flat, "posPlayers",   HudPos.TOP_RIGHT);
            posKills     = getPos  (flat, "posKills",     HudPos.TOP_RIGHT);
            posTimer     = getPos  (flat, "posTimer",     HudPos.TOP_RIGHT);
            posCoords    = getPos  (flat, "posCoords",    HudPos.TOP_LEFT);
            posTeam      = getPos  (flat, "posTeam",      HudPos.BOTTOM_LEFT);

            scalePlayers = getFloat(flat, "scalePlayers", SCALE_DEF);
            scaleKills   = getFloat(flat, "scaleKills",   SCALE_DEF);
            scaleTimer   = getFloat(flat, "scaleTimer",   SCALE_DEF);
            scaleCoords  = getFloat(flat, "scaleCoords",  SCALE_DEF);
            scaleTeam    = getFloat(flat, "scaleTeam",    SCALE_DEF);

            serverKills   = getInt (flat, "kills",         0);
            timerSeconds  = getInt (flat, "timerSeconds",  0);
            timerRunning  = getBool(flat, "timerRunning",  false);
            timerFinished = getBool(flat, "timerFinished", false);
            timerLabel    = flat.getOrDefault("timerLabel", "");

            TEXTS.clear();
            TEXT_SCALES.clear();
            // Sub-object keys go through HudPos.fromString, so an unknown key lands on TOP_RIGHT.
            parseSubObject(json, "texts").forEach((k, v) -> {
                try { TEXTS.put(HudPos.fromString(k), v); } catch (Exception ignored) {}
            });
            // A scale that is not a number makes parseFloat throw; only that entry is dropped.
            parseSubObject(json, "textScales").forEach((k, v) -> {
                try { TEXT_SCALES.put(HudPos.fromString(k), Float.parseFloat(v)); }
                catch (Exception ignored) {}
            });

        } catch (Exception e) {
            System.err.println("[QuickHud] Error parseando paquete: " + e.getMessage());
        }
    }

    /**
     * Example: sync at t=0. At t=119 999 the server values are used; from t=120 000 the local ones
     * are.
     */
    public static boolean useServer() {
        if (!firstSyncReceived) return false;
        if (lastSyncTime == 0) return false;
        return System.currentTimeMillis() - lastSyncTime < PLUGIN_TIMEOUT_MS;
    }

    public static boolean isShowPlayers() { return useServer() ? showPlayers : Localhudstate.get().showPlayers; }

    public static boolean isShowKills() { return useServer() ? showKills : Localhudstate.get().showKills; }

    public static boolean isShowTimer() { return useServer() ? showTimer : Localhudstate.get().showTimer; }

    public static boolean isShowCoords() { return useServer() ? showCoords : Localhudstate.get().showCoords; }

    public static boolean isShowTeam() { return useServer() ? showTeam : Localhudstate.get().showTeam; }

    public static HudPos getPosPlayers() { return useServer() ? posPlayers : Localhudstate.get().posPlayers; }

    public static HudPos getPosKills() { return useServer() ? posKills : Localhudstate.get().posKills; }

    public static HudPos getPosTimer() { return useServer() ? posTimer : Localhudstate.get().posTimer; }

    public static HudPos getPosCoords() { return useServer() ? posCoords : Localhudstate.get().posCoords; }

    public static HudPos getPosTeam() { return useServer() ? posTeam : Localhudstate.get().posTeam; }

    public static float getScalePlayers() { return useServer() ? scalePlayers : Localhudstate.get().scalePlayers; }

    public static float getScaleKills() { return useServer() ? scaleKills : Localhudstate.get().scaleKills; }

    public static float getScaleTimer() { return useServer() ? scaleTimer : Localhudstate.get().scaleTimer; }

    public static float getScaleCoords() { return useServer() ? scaleCoords : Localhudstate.get().scaleCoords; }

    public static float getScaleTeam() { return useServer() ? scaleTeam : Localhudstate.get().scaleTeam; }

    public static int getKills() { return useServer() ? serverKills : Localhudstate.get().kills; }

    public static int getRemainingSeconds() { return useServer() ? timerSeconds : Localhudstate.get().timerSeconds; }

    public static boolean isTimerRunning() { return useServer() ? timerRunning : Localhudstate.get().timerRunning; }

    public static boolean isTimerFinished() { return useServer() ? timerFinished : Localhudstate.get().timerFinished; }

    public static String getTimerLabel() { return useServer() ? timerLabel : Localhudstate.get().timerLabel; }

    /**
     * Checks whichever label source is active; a label of only whitespace counts as absent.
     */
    public static boolean hasTimerLabel() { String lbl = getTimerLabel(); return lbl != null && !lbl.isBlank(); }

    /**
     * Returns read-only views over the live maps rather than copies, so later syncs or local edits
     * show through.
     */
    public static Map<HudPos, String> getTexts() {
        return useServer()
                ? Collections.unmodifiableMap(TEXTS)
                : Collections.unmodifiableMap(Localhudstate.get().texts);
    }

    public static float getTextScale(HudPos pos) {
        return useServer()
                ? TEXT_SCALES.getOrDefault(pos, SCALE_DEF)
                : Localhudstate.get().textScales.getOrDefault(pos, SCALE_DEF);
    }

    public static boolean hasAnyText() { return !getTexts().isEmpty(); }

    /**
     * The local mutators change only Localhudstate and do nothing while server values are in use.
     */
    public static void addLocalKill()             { if (!useServer()) Localhudstate.get().kills++; }

    /**
     * Negative counts are clamped to 0.
     */
    public static void setLocalKills(int n)       { if (!useServer()) Localhudstate.get().kills = Math.max(0, n); }

    public static void resetLocalKills()          { if (!useServer()) Localhudstate.get().kills = 0; }

    public static void tickLocalTimer()           { if (!useServer()) Localhudstate.get().tick(); }

    /**
     * Example: label "%timer% left" with "01:30" gives "01:30 left". A label without the
     * placeholder is returned unchanged and the time is not shown.
     */
    public static String resolveTimerText(String formattedTime) {
        if (!hasTimerLabel()) return formattedTime;
        return getTimerLabel().replace("%timer%", formattedTime);
    }

    /**
     * Null comes back as null. Every occurrence of the placeholder is replaced with the same
     * string.
     */
    public static String resolveTimerPlaceholder(String text) {
        if (text == null || !text.contains("%timer%")) return text;

        boolean fin = isTimerFinished();
        boolean run = isTimerRunning();
        int     sec = getRemainingSeconds();

        String timeStr;
        if (fin || (!run && sec == 0)) {
            // Acabado o nunca iniciado → --:--
            timeStr = "--:--";
        } else {
            // En marcha o pausado → tiempo actual
            timeStr = formatTime(sec);
        }
        return text.replace("%timer%", timeStr);
    }

    /**
     * Minutes are not capped at 59: 3725 seconds gives "62:05".
     */
    public static String formatTime(int totalSeconds) {
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Example: screenW 320 and scaledW 100 give 8 for left, 110 for centre and 212 for right.
     */
    public static int computeX(HudPos pos, int screenW, int scaledW) {
        return switch (pos) {
            case TOP_LEFT,    MID_LEFT,    BOTTOM_LEFT    -> MARGIN;
            case TOP_CENTER,  MID_CENTER,  BOTTOM_CENTER  -> (screenW - scaledW) / 2;
            case TOP_RIGHT,   MID_RIGHT,   BOTTOM_RIGHT   -> screenW - scaledW - MARGIN;
        };
    }

    /**
     * pixelOffset pushes top and middle blocks down and bottom blocks up, moving stacked blocks
     * away from their edge. Example with screenH 240, scaledH 20 and offset 0: TOP_LEFT 8,
     * TOP_CENTER 3, MID_LEFT 110, MID_CENTER 105, any bottom position 212.
     */
    public static int computeY(HudPos pos, int screenH, int scaledH, int pixelOffset) {
        return switch (pos) {
            case TOP_LEFT,    TOP_RIGHT    -> MARGIN + pixelOffset;
            case TOP_CENTER               -> (MARGIN - CENTER_RISE) + pixelOffset;
            case MID_LEFT,  MID_RIGHT    -> (screenH - scaledH) / 2 + pixelOffset;
            case MID_CENTER               -> (screenH - scaledH) / 2 - CENTER_RISE + pixelOffset;
            case BOTTOM_LEFT, BOTTOM_CENTER,
                    BOTTOM_RIGHT  -> (screenH - scaledH) - MARGIN - pixelOffset;
        };
    }

    /**
     * Extracts "key": value pairs with a regex rather than a full JSON parser. Quoted values have
     * \" and \\ unescaped. Unquoted values run up to the next comma, brace or bracket and are
     * trimmed, so numbers and booleans come back as their literal text. A repeated key keeps its
     * last value.
     */
    private static Map<String, String> flatParse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        // Replaces each texts or textScales object with an empty one, so the pair regex below
        // skips their contents.
        String flat = json.replaceAll("\"(texts|textScales)\"\\s*:\\s*\\{[^}]*\\}", "\"$1\":{}");
        Matcher m = Pattern.compile(
                "\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]]+))").matcher(flat);
        while (m.find()) {
            String key = m.group(1);
            String val = m.group(3) != null
                    ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\")
                    : m.group(4).trim();
            map.put(key, val);
        }
        return map;
    }

    /**
     * Takes the body of the first "field": {...} object and flat-parses it; returns an empty map
     * when the field is absent.
     */
    private static Map<String, String> parseSubObject(String json, String field) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher outer = Pattern.compile(
                "\"" + field + "\"\\s*:\\s*\\{([^}]*)\\}").matcher(json);
        if (!outer.find()) return map;
        return flatParse(outer.group(1));
    }

    /**
     * Only a missing key yields def. Any present value other than "true", in any case, yields
     * false.
     */
    private static boolean  getBool (Map<String,String> m, String k, boolean def) {
        String v = m.get(k); return v == null ? def : Boolean.parseBoolean(v);
    }
    /**
     * A missing key or unparseable text gives def; for example, "12.0" makes parseInt throw and so
     * returns def.
     */
    private static int      getInt  (Map<String,String> m, String k, int def) {
        try { return Integer.parseInt(m.getOrDefault(k, String.valueOf(def))); } catch (Exception e) { return def; }
    }
    private static float    getFloat(Map<String,String> m, String k, float def) {
        try { return Float.parseFloat(m.getOrDefault(k, String.valueOf(def))); } catch (Exception e) { return def; }
    }
    private static HudPos   getPos  (Map<String,String> m, String k, HudPos def) {
        String v = m.get(k); return v == null ? def : HudPos.fromString(v);
    }
}
