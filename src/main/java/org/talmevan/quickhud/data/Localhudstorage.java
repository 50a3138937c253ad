/*
 * Persists a Localhudstate to config/quickhud.json and reads it back, using a hand-written JSON
 * writer and a regex-based reader instead of a JSON library. save and saveAsync serialize the
 * state with toJson and pass the text to writeAtomic, which writes a sibling temp file, moves it
 * over the target and records the snapshot number so that stale writes are skipped. load and
 * loadAsync read the file and hand it to fromJson, which fills the flat fields through flatParse
 * and the two maps through parseSubObject. Missing or unparsable values fall back to fixed
 * defaults rather than to the state's current values.
 */
package org.talmevan.quickhud.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;

public class Localhudstorage {

    private Localhudstorage() {}

    // Each snapshot is numbered when it is serialized; writes run one at a time and a snapshot
    // older than the last one written is dropped, so a late save never puts back an older config.
    private static final AtomicLong SNAPSHOTS = new AtomicLong();
    /**
     * Number of the newest snapshot that reached the file. It is read and written only inside the
     * synchronized writeAtomic, and it stays unchanged when a write throws.
     */
    private static long lastWritten = 0;

    // ── Rutas ─────────────────────────────────────────────────────────────────

    private static Path configFile() {
        // Builds the path config/quickhud.json under the directory given by
        // class_310.method_1551().field_1697. It is recomputed on every call rather than cached.
        return class_310.method_1551().field_1697.toPath()
                .resolve("config")
                .resolve("quickhud.json");
    }

    // ── Guardado ──────────────────────────────────────────────────────────────

    public static void save(Localhudstate s) {
        // Runs entirely on the caller's thread. The directory is created first so the temp file in
        // writeAtomic has a place to go, and an IOException is logged rather than rethrown.
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            writeAtomic(file, toJson(s), SNAPSHOTS.incrementAndGet());
        } catch (IOException e) {
            System.err.println("[QuickHud] No se pudo guardar config local: " + e.getMessage());
        }
    }

    public static void saveAsync(Localhudstate s) {
        // Capturar el JSON en el hilo llamante para no leer el estado desde el hilo de guardado.
        String json = toJson(s);
        // The number is taken here, in call order, so the save requested last holds the highest
        // snapshot even if its thread runs first. Example: calls are numbered 3 and 4; if thread 4
        // writes first, lastWritten becomes 4 and thread 3 returns without writing.
        long snapshot = SNAPSHOTS.incrementAndGet();
        Path file = configFile();
        // Every call starts its own thread; writeAtomic keeps two fast saves from racing and lets
        // the newer one decide the file's content.
        Thread t = new Thread(() -> {
            try {
                Files.createDirectories(file.getParent());
                writeAtomic(file, json, snapshot);
            } catch (IOException e) {
                System.err.println("[QuickHud] Error guardando config: " + e.getMessage());
            }
        }, "quickhud-save");
        // A daemon thread does not keep the JVM alive, so a save still pending at shutdown may not
        // complete.
        t.setDaemon(true);
        t.start();
    }

    // ── Carga ─────────────────────────────────────────────────────────────────

    public static void load(Localhudstate s) {
        Path file = configFile();
        // With no file, an empty file or a bare {}, the state is left as it is, so the values it
        // already holds stay in place.
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8).trim();
            if (json.isEmpty() || json.equals("{}")) return;
            fromJson(s, json);
        } catch (IOException e) {
            System.err.println("[QuickHud] No se pudo cargar config local: " + e.getMessage());
        }
    }

    // ── Carga async ───────────────────────────────────────────────────────────

    /** Carga el JSON en background y lo aplica al estado. */
    public static CompletableFuture<Void> loadAsync(Localhudstate s) {
        Path file;
        // If building the path throws, the returned future is already complete and nothing is
        // loaded, just as when the file is missing.
        try { file = configFile(); } catch (Exception e) {
            return CompletableFuture.completedFuture(null);
        }
        // No executor is passed, so this runs on CompletableFuture's default async executor, and
        // fromJson assigns into s from that thread. The future completes normally after an
        // IOException, which is only logged.
        return CompletableFuture.runAsync(() -> {
            if (!Files.exists(file)) return;
            try {
                String json = Files.readString(file, StandardCharsets.UTF_8).trim();
                if (json.isEmpty() || json.equals("{}")) return;
                fromJson(s, json);
            } catch (IOException ex) {
                System.err.println("[QuickHud] No se pudo cargar config local (async): " + ex.getMessage());
            }
        });
    }

    // ── Escritura atómica ─────────────────────────────────────────────────────

    private static synchronized void writeAtomic(Path dest, String content, long snapshot) throws IOException {
        // Only strictly older snapshots are skipped; an equal number is still written. Because the
        // method is synchronized on the class, this check and the update of lastWritten below
        // cannot interleave with another write.
        if (snapshot < lastWritten) return;
        // The temp file sits next to the target, as quickhud.json.tmp, so the move stays within
        // one directory.
        Path temp = dest.resolveSibling(dest.getFileName() + ".tmp");
        Files.writeString(temp, content, StandardCharsets.UTF_8);
        try {
            Files.move(temp, dest, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Where the file system cannot rename atomically, a plain replacing move is used
            // instead, and that replace carries no atomicity guarantee.
            Files.move(temp, dest, StandardCopyOption.REPLACE_EXISTING);
        }
        // The number is recorded only after the move succeeds, so a failed write leaves the
        // previous number in place.
        lastWritten = snapshot;
    }

    // ── Serialización manual ──────────────────────────────────────────────────

    private static String toJson(Localhudstate s) {
        // Fields are written in a fixed order with two-space indentation. Booleans and ints are
        // bare, positions are enum names in quotes, and scales go through fmt.
        StringBuilder sb = new StringBuilder("{\n");

        sb.append("  \"showPlayers\":").append(s.showPlayers).append(",\n");
        sb.append("  \"showKills\":").append(s.showKills).append(",\n");
        sb.append("  \"showTimer\":").append(s.showTimer).append(",\n");
        sb.append("  \"showCoords\":").append(s.showCoords).append(",\n");
        sb.append("  \"showTeam\":").append(s.showTeam).append(",\n");

        sb.append("  \"posPlayers\":\"").append(s.posPlayers.name()).append("\",\n");
        sb.append("  \"posKills\":\"").append(s.posKills.name()).append("\",\n");
        sb.append("  \"posTimer\":\"").append(s.posTimer.name()).append("\",\n");
        sb.append("  \"posCoords\":\"").append(s.posCoords.name()).append("\",\n");
        sb.append("  \"posTeam\":\"").append(s.posTeam.name()).append("\",\n");

        sb.append("  \"scalePlayers\":").append(fmt(s.scalePlayers)).append(",\n");
        sb.append("  \"scaleKills\":").append(fmt(s.scaleKills)).append(",\n");
        sb.append("  \"scaleTimer\":").append(fmt(s.scaleTimer)).append(",\n");
        sb.append("  \"scaleCoords\":").append(fmt(s.scaleCoords)).append(",\n");
        sb.append("  \"scaleTeam\":").append(fmt(s.scaleTeam)).append(",\n");

        sb.append("  \"kills\":").append(s.kills).append(",\n");

        sb.append("  \"texts\":{");
        // The first flag puts a comma before every entry except the first, so two entries come out
        // as {"TOP_LEFT":"hi","TOP_RIGHT":"yo"}, and an empty map gives {}. Entry order follows
        // the map's own iteration.
        boolean first = true;
        for (Map.Entry<HudData.HudPos, String> e : s.texts.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey().name()).append("\":\"")
                    .append(escape(e.getValue())).append("\"");
            first = false;
        }
        sb.append("},\n");

        sb.append("  \"textScales\":{");
        first = true;
        for (Map.Entry<HudData.HudPos, Float> e : s.textScales.entrySet()) {
            if (!first) sb.append(",");
            sb.append("\"").append(e.getKey().name()).append("\":")
                    .append(fmt(e.getValue()));
            first = false;
        }
        sb.append("}\n}");
        return sb.toString();
    }

    // ── Deserialización manual ────────────────────────────────────────────────

    private static void fromJson(Localhudstate s, String json) {
        // Keys absent from the file take the fixed defaults below, not the values already in s, so
        // a partial file resets the fields it lacks.
        Map<String, String> flat = flatParse(json);

        s.showPlayers = getBool(flat, "showPlayers", true);
        s.showKills = getBool(flat, "showKills", true);
        s.showTimer = getBool(flat, "showTimer", true);
        s.showCoords = getBool(flat, "showCoords", true);
        s.showTeam = getBool(flat, "showTeam", true);

        s.posPlayers = getPos(flat, "posPlayers", HudData.HudPos.TOP_RIGHT);
        s.posKills = getPos(flat, "posKills", HudData.HudPos.TOP_RIGHT);
        s.posTimer = getPos(flat, "posTimer", HudData.HudPos.TOP_RIGHT);
        s.posCoords = getPos(flat, "posCoords", HudData.HudPos.TOP_LEFT);
        s.posTeam = getPos(flat, "posTeam", HudData.HudPos.BOTTOM_LEFT);

        s.scalePlayers = getFloat(flat, "scalePlayers", HudData.SCALE_DEF);
        s.scaleKills = getFloat(flat, "scaleKills", HudData.SCALE_DEF);
        s.scaleTimer = getFloat(flat, "scaleTimer", HudData.SCALE_DEF);
        s.scaleCoords = getFloat(flat, "scaleCoords", HudData.SCALE_DEF);
        s.scaleTeam = getFloat(flat, "scaleTeam", HudData.SCALE_DEF);

        s.kills = getInt(flat, "kills", 0);

        // Both maps are cleared first so entries that are not in the file do not survive. Keys
        // that are not HudPos names, and scale values that are not numbers, are silently dropped.
        s.texts.clear();
        parseSubObject(json, "texts").forEach((k, v) -> {
            try {
                s.texts.put(HudData.HudPos.valueOf(k), v);
            } catch (Exception ignored) {
            }
        });
        s.textScales.clear();
        parseSubObject(json, "textScales").forEach((k, v) -> {
            try {
                s.textScales.put(HudData.HudPos.valueOf(k), Float.parseFloat(v));
            } catch (Exception ignored) {
            }
        });
    }

    private static Map<String, String> flatParse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        // The texts and textScales objects are blanked to {} first so their inner keys, such as
        // position names, are not read as top-level fields. The [^}]* match stops at the first
        // closing brace.
        String flat = json.replaceAll(
                "\"(texts|textScales)\"\\s*:\\s*\\{[^}]*\\}", "\"$1\":{}");
        // Group 3 holds a quoted value without its quotes, and group 4 holds a bare value up to
        // the next comma, closing brace or bracket. Example: "kills":5, gives key kills with value
        // 5, and "posKills":"TOP_RIGHT" gives posKills with value TOP_RIGHT.
        Matcher m = Pattern.compile(
                        "\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]]+))")
                .matcher(flat);
        while (m.find()) {
            String key = m.group(1);
            String val = m.group(3) != null
                    ? m.group(3).replace("\\\"", "\"").replace("\\\\", "\\")
                    : m.group(4).trim();
            map.put(key, val);
        }
        return map;
    }

    private static Map<String, String> parseSubObject(String json, String field) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher outer = Pattern.compile("\"" + field + "\"\\s*:\\s*\\{([^}]*)\\}")
                .matcher(json);
        // When the field is missing, an empty map is returned, which leaves the matching map
        // cleared by fromJson empty.
        if (!outer.find()) return map;
        // A value may be quoted or not, so text entries and float entries are both read as
        // flatParse reads fields: a quoted value whole and unescaped, a bare one trimmed.
        return flatParse(outer.group(1));
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean getBool(Map<String, String> m, String k, boolean def) {
        String v = m.get(k);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other value
        // that is present reads as false rather than as the default.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    private static int getInt(Map<String, String> m, String k, int def) {
        try {
            // A missing key parses the default's own text. A malformed value such as 5.0 makes
            // parseInt throw, which also returns the default.
            return Integer.parseInt(m.getOrDefault(k, String.valueOf(def)));
        } catch (Exception e) {
            return def;
        }
    }

    private static float getFloat(Map<String, String> m, String k, float def) {
        try {
            // Works the same way as getInt: a value such as "1,5" fails to parse and falls back to
            // def.
            return Float.parseFloat(m.getOrDefault(k, String.valueOf(def)));
        } catch (Exception e) {
            return def;
        }
    }

    private static HudData.HudPos getPos(
            Map<String, String> m, String k, HudData.HudPos def) {
        String v = m.get(k);
        if (v == null) return def;
        try {
            // Upper-casing with Locale.ROOT lets lowercase names such as top_left match without
            // locale-specific case rules. An unknown name returns def.
            return HudData.HudPos.valueOf(v.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            return def;
        }
    }

    private static String fmt(float f) {
        // %.2f rounds to two decimals in the default locale, which may print a comma, so commas
        // are swapped for dots and 1.256f becomes "1.26" rather than "1,26".
        return String.format("%.2f", f).replace(",", ".");
    }

    private static String escape(String s) {
        // Backslashes are doubled before quotes are escaped, because the other order would also
        // double the backslash just added before each quote. A null value is written as an empty
        // string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
