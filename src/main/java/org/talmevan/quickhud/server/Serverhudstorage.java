/*
 * Stores the shared HUD state in quickhud-server.json inside a config directory under the path
 * given by server.method_3831(), and reads it back. save writes on the calling thread, while the
 * saveAsync forms serialize on the calling thread and hand the write to a new daemon thread. All
 * writes go through writeAtomic, which writes a temporary file, moves it over the target and uses
 * the snapshot numbers to skip stale content. load parses the file with regular expressions rather
 * than a full JSON parser, then overwrites the state fields and fills in defaults for missing
 * keys.
 */
package org.talmevan.quickhud.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;

public class Serverhudstorage {

    private Serverhudstorage() {}

    // Each snapshot is numbered when it is serialized; writes run one at a time and a snapshot
    // older than the last one written is dropped, so a late save never puts back an older config.
    private static final AtomicLong SNAPSHOTS = new AtomicLong();
    private static long lastWritten = 0;

    private static Path configFile(MinecraftServer server) {
        return server.method_3831().resolve("config").resolve("quickhud-server.json");
    }

    /** Guarda de forma SÍNCRONA, kills incluidos. */
    public static void save(MinecraftServer server, Serverhudstate s) {
        // Any IOException, including one from creating the directory, is printed and swallowed, so
        // callers get no sign that the save failed.
        Path file = configFile(server);
        try {
            Files.createDirectories(file.getParent());
            writeAtomic(file, toJson(s, true), SNAPSHOTS.incrementAndGet());
        } catch (IOException e) {
            System.err.println("[QuickHud] No se pudo guardar config servidor: " + e.getMessage());
        }
    }

    /** Guarda de forma ASÍNCRONA. */
    public static void saveAsync(MinecraftServer server, Serverhudstate s) {
        // Serializar antes de lanzar el hilo (captura snapshot de la config antes de que cambie)
        String json = toJson(s, false);
        // Drawn right after serializing, so a later call on this same thread always gets a higher
        // number than this one.
        long snapshot = SNAPSHOTS.incrementAndGet();
        Path file = configFile(server);
        // Starts a new daemon thread for each call. Daemon threads do not keep the JVM running, so
        // a write still in progress at shutdown can be abandoned and may leave the .tmp file
        // behind.
        Thread t = new Thread(() -> {
            try {
                Files.createDirectories(file.getParent());
                writeAtomic(file, json, snapshot);
            } catch (IOException e) {
                System.err.println("[QuickHud] Error guardando config servidor: " + e.getMessage());
            }
        }, "quickhud-server-save");
        t.setDaemon(true);
        t.start();
    }

    /** Saves async and optionally includes kills. */
    public static void saveAsync(MinecraftServer server, Serverhudstate s, boolean includeKills) {
        // Unlike the two-argument form, which always leaves kills out, this form lets the caller
        // decide whether the per-player kill map goes into the file.
        String json = toJson(s, includeKills);
        long snapshot = SNAPSHOTS.incrementAndGet();
        Path file = configFile(server);
        Thread t = new Thread(() -> {
            try {
                Files.createDirectories(file.getParent());
                writeAtomic(file, json, snapshot);
            } catch (IOException e) {
                System.err.println("[QuickHud] Error guardando config servidor: " + e.getMessage());
            }
        }, "quickhud-server-save");
        t.setDaemon(true);
        t.start();
    }

    public static void load(MinecraftServer server, Serverhudstate s) {
        Path file = configFile(server);
        // A missing file, an empty one or a bare {} leaves the state as it is. Any other content
        // goes through fromJson, which resets fields absent from the file to their defaults.
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8).trim();
            if (json.isEmpty() || json.equals("{}")) return;
            fromJson(s, json);
            System.out.println("[QuickHud] Config servidor cargada desde " + file);
        } catch (IOException e) {
            System.err.println("[QuickHud] No se pudo cargar config servidor: " + e.getMessage());
        }
    }

    private static synchronized void writeAtomic(Path dest, String content, long snapshot) throws IOException {
        // Example: snapshots 5 and 6 are serialized, 6's thread writes first and sets lastWritten
        // to 6; when 5 arrives, 5 < 6, so it returns without touching the file. Because the method
        // is synchronized, one call's check, write and move finish before another call starts.
        if (snapshot < lastWritten) return;
        // Writing the full content to a sibling .tmp file first means the target is only ever
        // replaced by a complete file, in one step where the file system allows it.
        Path temp = dest.resolveSibling(dest.getFileName() + ".tmp");
        Files.writeString(temp, content, StandardCharsets.UTF_8);
        try {
            Files.move(temp, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Without atomic move support the file is still replaced, but not as one indivisible
            // step.
            Files.move(temp, dest, StandardCopyOption.REPLACE_EXISTING);
        }
        // Recorded only after the move succeeds; if writing or moving throws, lastWritten keeps
        // its old value.
        lastWritten = snapshot;
    }

    // ── Serialización ─────────────────────────────────────────────

    private static String toJson(Serverhudstate s, boolean includeKills) {
        // Unlike Serverhudstate.toJson, this output is indented and has no timerRunning or
        // timerFinished, since the timer always loads stopped. It also stores kills as a map keyed
        // by UUID string instead of one player's count.
        StringBuilder sb = new StringBuilder("{\n");

        // Visibilidad
        sb.append("  \"showPlayers\":").append(s.showPlayers).append(",\n");
        sb.append("  \"showKills\":").append(s.showKills).append(",\n");
        sb.append("  \"showTimer\":").append(s.showTimer).append(",\n");
        sb.append("  \"showCoords\":").append(s.showCoords).append(",\n");
        sb.append("  \"showTeam\":").append(s.showTeam).append(",\n");

        // Posiciones
        sb.append("  \"posPlayers\":\"").append(s.posPlayers).append("\",\n");
        sb.append("  \"posKills\":\"").append(s.posKills).append("\",\n");
        sb.append("  \"posTimer\":\"").append(s.posTimer).append("\",\n");
        sb.append("  \"posCoords\":\"").append(s.posCoords).append("\",\n");
        sb.append("  \"posTeam\":\"").append(s.posTeam).append("\",\n");

        // Escalas
        sb.append("  \"scalePlayers\":").append(fmt(s.scalePlayers)).append(",\n");
        sb.append("  \"scaleKills\":").append(fmt(s.scaleKills)).append(",\n");
        sb.append("  \"scaleTimer\":").append(fmt(s.scaleTimer)).append(",\n");
        sb.append("  \"scaleCoords\":").append(fmt(s.scaleCoords)).append(",\n");
        sb.append("  \"scaleTeam\":").append(fmt(s.scaleTeam)).append(",\n");

        // Timer
        sb.append("  \"timerSeconds\":").append(s.timerSeconds).append(",\n");
        sb.append("  \"timerLabel\":\"").append(escape(s.timerLabel)).append("\",\n");

        // Textos
        sb.append("  \"texts\":{");
        boolean first = true;
        for (var e : s.texts.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey()).append("\":\"").append(escape(e.getValue())).append("\"");
            first = false;
        }
        sb.append("},\n");
        sb.append("  \"textScales\":{");
        first = true;
        for (var e : s.textScales.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey()).append("\":").append(fmt(e.getValue()));
            first = false;
        }
        sb.append("}");

        // Kills (si se pide)
        if (includeKills) {
            // Appended last with its own leading comma, so leaving the kills object out still
            // produces valid JSON.
            sb.append(",\n  \"kills\":{");
            first = true;
            for (var e : s.getKillsSnapshot().entrySet()) {
                if (!first) sb.append(",");
                sb.append("\"").append(e.getKey()).append("\":").append(e.getValue());
                first = false;
            }
            sb.append("}");
        }

        sb.append("\n}");
        return sb.toString();
    }

    private static void fromJson(Serverhudstate s, String json) {
        // Top-level scalars come from flatParse, while the three nested objects are read
        // separately with parseSubObject. A missing key falls back to the same default as
        // Serverhudstate's field initialisers.
        Map<String, String> flat = flatParse(json);

        // Visibilidad
        s.showPlayers = getBool(flat, "showPlayers", true);
        s.showKills   = getBool(flat, "showKills",   true);
        s.showTimer   = getBool(flat, "showTimer",   true);
        s.showCoords  = getBool(flat, "showCoords",  true);
        s.showTeam    = getBool(flat, "showTeam",    true);

        // Posiciones
        s.posPlayers = flat.getOrDefault("posPlayers", "TOP_RIGHT");
        s.posKills   = flat.getOrDefault("posKills",   "TOP_RIGHT");
        s.posTimer   = flat.getOrDefault("posTimer",   "TOP_RIGHT");
        s.posCoords  = flat.getOrDefault("posCoords",  "TOP_LEFT");
        s.posTeam    = flat.getOrDefault("posTeam",    "BOTTOM_LEFT");

        // Escalas
        s.scalePlayers = getFloat(flat, "scalePlayers", 1.0f);
        s.scaleKills   = getFloat(flat, "scaleKills",   1.0f);
        s.scaleTimer   = getFloat(flat, "scaleTimer",   1.0f);
        s.scaleCoords  = getFloat(flat, "scaleCoords",  1.0f);
        s.scaleTeam    = getFloat(flat, "scaleTeam",    1.0f);

        // Timer (se carga siempre detenido)
        s.timerSeconds  = getInt(flat, "timerSeconds", 0);
        s.timerLabel    = flat.getOrDefault("timerLabel", "");
        s.timerRunning  = false;
        s.timerFinished = false;
        // Textos
        s.texts.clear();
        parseSubObject(json, "texts").forEach(s.texts::put);
        s.textScales.clear();
        // Text scales that do not parse as floats are dropped one at a time instead of failing the
        // whole load.
        parseSubObject(json, "textScales").forEach((k, v) -> {
            try { s.textScales.put(k, Float.parseFloat(v)); } catch (Exception ignored) {}
        });

        // Each key must be a UUID string and each value an int, and bad entries are skipped;
        // setKills clamps negative values to 0. The kill map is not cleared first, so counts
        // already held for players missing from the file stay.
        Map<String, String> killsMap = parseSubObject(json, "kills");
        killsMap.forEach((k, v) -> {
            try {
                UUID uuid = UUID.fromString(k);
                int kills = Integer.parseInt(v);
                s.setKills(uuid, kills);
            } catch (Exception ignored) {}
        });
    }

    // ── Parsers helpers ───────────────────────────────────────────

    private static Map<String, String> flatParse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        // Nested objects are collapsed to {} first so their inner keys cannot be read as top-level
        // fields; for example, "texts":{"title":"Hi"} becomes "texts":{}, and "title" never
        // reaches the flat map.
        String flat = json.replaceAll("\"(texts|textScales|kills)\"\\s*:\\s*\\{[^}]*\\}", "\"$1\":{}");
        // Group 1 holds the key. A quoted value lands in group 3, with backslash escapes allowed
        // inside it, and a bare value lands in group 4, running up to the next comma, brace or
        // bracket. Example: "scaleKills":1.50, gives scaleKills mapped to 1.50, and a quoted
        // timerLabel with escaped quotes comes out with plain quotes after unescaping.
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]]+))").matcher(flat);
        while (m.find()) {
            String key = m.group(1);
            String val = m.group(3) != null
                    ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\")
                    : m.group(4).trim();
            // A later duplicate key overwrites an earlier one.
            map.put(key, val);
        }
        return map;
    }

    private static Map<String, String> parseSubObject(String json, String field) {
        Map<String, String> map = new LinkedHashMap<>();
        // Captures everything between the field's opening brace and the first closing brace. If
        // the field is absent, an empty map comes back, so a file without kills loads none.
        Matcher outer = Pattern.compile("\"" + field + "\"\\s*:\\s*\\{([^}]*)\\}").matcher(json);
        if (!outer.find()) return map;
        // Entries are read as flatParse reads fields: a quoted value whole and unescaped, a bare
        // one such as a kill count trimmed.
        return flatParse(outer.group(1));
    }

    private static boolean getBool(Map<String, String> m, String k, boolean def) {
        String v = m.get(k);
        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other value
        // present, such as "1" or "yes", reads as false rather than as the default.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    private static int getInt(Map<String, String> m, String k, int def) {
        // A missing key parses the default's own text, and a value that is not a valid int falls
        // back to def; for example, a timerSeconds of 12.5 yields 0.
        try { return Integer.parseInt(m.getOrDefault(k, String.valueOf(def))); }
        catch (Exception e) { return def; }
    }

    private static float getFloat(Map<String, String> m, String k, float def) {
        try { return Float.parseFloat(m.getOrDefault(k, String.valueOf(def))); }
        catch (Exception e) { return def; }
    }

    private static String fmt(float f) {
        // Uses the same two-decimal, decimal-point formatting as Serverhudstate.fmt, so both JSON
        // outputs print scales the same way.
        return String.format("%.2f", f).replace(",", ".");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
