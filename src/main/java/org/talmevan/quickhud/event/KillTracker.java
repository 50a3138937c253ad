/*
 * Watches chat text for death messages in English or Spanish and counts a kill when the local
 * player's name comes right after the death phrase. Both onChatMessage overloads look up the local
 * player's name and pass it with the text to processMessage, which runs isKillMessage and
 * startsWithName. A detected kill is added through HudData.addLocalKill and saved with
 * Localhudstorage.saveAsync, but only while neither HudData.isPluginConnected nor
 * HudData.isModServerConnected is true.
 */
package org.talmevan.quickhud.event;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.talmevan.quickhud.data.HudData;
import org.talmevan.quickhud.data.Localhudstate;
import org.talmevan.quickhud.data.Localhudstorage;

/**
 * Detecta kills del jugador local a partir de los mensajes de muerte del chat.
 */
public class KillTracker {

    /**
     * Each phrase keeps its surrounding spaces so it matches only as a separate phrase, and in
     * each one the killer's name comes directly after it.
     */
    private static final String[] PATTERNS_EN = {
            " was slain by ",
            " was shot by ",
            " was blown up by ",
            " was killed by ",
            " was fireballed by ",
            " was pummeled by ",
            " was squashed by ",
            " was stung by ",
            " was pricked to death by ",
            " drowned whilst trying to escape ",
            " was struck by lightning whilst fighting ",
            " was frozen to death by ",
            " was burnt to a crisp whilst fighting ",
            " walked into fire whilst fighting ",
            " burned to death whilst fighting ",
            " tried to swim in lava whilst trying to escape ",
            " fell off a ladder whilst trying to escape ",
            " was impaled by ",
            " suffocated in a wall whilst fighting ",
            " was doomed to fall by ",
            " was knocked into the void by ",
            " hit the ground too hard whilst trying to escape ",
            " was obliterated by a sonically-charged shriek whilst trying to escape "
    };

    /**
     * Masculine and feminine forms are both listed because the participle agrees with the victim.
     */
    private static final String[] PATTERNS_ES = {
            " fue asesinado por ",
            " fue asesinada por ",
            " fue eliminado por ",
            " fue eliminada por ",
            " fue disparado por ",
            " fue disparada por ",
            " fue golpeado por ",
            " fue golpeada por ",
            " fue matado por ",
            " fue matada por ",
            " fue ahogado mientras huía de ",
            " fue ahogada mientras huía de ",
            " fue empujado al vacío por ",
            " fue empujada al vacío por ",
            " fue empalado por ",
            " fue empalada por ",
    };

    public static void onChatMessage(class_2561 component) {
        if (component == null) return;
        class_310 mc = class_310.method_1551();
        // When mc.field_1724 is null there is no name to compare against, so the message is
        // ignored.
        if (mc.field_1724 == null) return;
        processMessage(component.getString(), mc.field_1724.method_5820());
    }

    public static void onChatMessage(String message) {
        if (message == null || message.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        processMessage(message, mc.field_1724.method_5820());
    }

    private static void processMessage(String msg, String playerName) {
        if (msg == null || playerName == null || playerName.isEmpty()) return;
        if (isKillMessage(msg, playerName)) {
            // Kills are counted here only when no plugin or mod server is connected; otherwise the
            // message is ignored. Every counted kill starts its own background save.
            if (!HudData.isPluginConnected() && !HudData.isModServerConnected()) {
                HudData.addLocalKill();
                Localhudstorage.saveAsync(Localhudstate.get());
            }
        }
    }

    /**
     * Devuelve true si el kill lo hizo el jugador local, es decir, si su nombre
     * aparece justo después de alguno de los patrones de muerte.
     */
    private static boolean isKillMessage(String msg, String playerName) {
        for (String pattern : PATTERNS_EN) {
            int idx = msg.indexOf(pattern);
            // Only the first occurrence of each phrase is checked, and the name before it is
            // ignored. Example with player Moon: "Zed was slain by Moon using Sword" leaves "Moon
            // using Sword", which matches, while "Moon was slain by Zed" leaves "Zed", which does
            // not.
            if (idx >= 0 && startsWithName(msg.substring(idx + pattern.length()).trim(), playerName))
                return true;
        }
        for (String pattern : PATTERNS_ES) {
            int idx = msg.indexOf(pattern);
            if (idx >= 0 && startsWithName(msg.substring(idx + pattern.length()).trim(), playerName))
                return true;
        }
        return false;
    }

    /**
     * Verifica que {@code text} empiece con {@code name} como nombre separado
     * por delimitador (fin de cadena, espacio, punto o apóstrofe por posesivos).
     * Evita falso positivo con "Moonwalker" si el jugador es "Moon".
     */
    private static boolean startsWithName(String text, String name) {
        if (!text.startsWith(name)) return false;
        // Equal length means the trimmed tail is exactly the name, that is, the message ends with
        // it. The startsWith match is case-sensitive.
        if (text.length() == name.length()) return true;
        char next = text.charAt(name.length());
        // delimitadores aceptados tras el nombre
        return next == ' '
                || next == '.'
                || next == '\''
                || next == '\u2019'; // apóstrofe tipográfico
    }
}
