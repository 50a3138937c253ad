/*
 * Draws the HUD overlay each frame in three passes: grouped stat pills built from the HudData
 * toggles, then one custom text pill per position, then a team list. Elements set to the same
 * HudPos share one pill, with their icon-and-text runs laid side by side and SEP apart. A
 * per-position pixel offset map runs through all three passes, so each later pill at a position is
 * placed past the ones already drawn there, with STACK_GAP between them. Each pill is sized in
 * unscaled units and placed using its scaled size, then drawn under a pushed, translated and
 * scaled matrix that is popped afterwards.
 */
package org.talmevan.quickhud.hud;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1934;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.talmevan.quickhud.data.HudData;

/**
 * Renderiza las pildoras HUD en cada posicion.
 * Los elementos que comparten posicion se agrupan en una misma pildora.
 */
public class QuickHudBar {

    // ── Constantes de layout ──
    private static final int PAD_X    = 7;   // padding horizontal interno
    private static final int PAD_Y    = 5;   // padding vertical interno
    private static final int ICON_SIZE   = 8;
    private static final int ICON_TEXT_GAP = 4;
    private static final int SEP      = 10;  // separación entre elementos en la misma pildora
    /**
     * Pixels left between pills stacked at the same position, added after each pill's scaled
     * height.
     */
    private static final int STACK_GAP = 3;
    // Team row
    private static final int HEAD_SIZE = 16;
    private static final int HEAD_GAP  = 4;

    // ── Colores ──
    private static final int BG         = 0x77000000;
    private static final int WHITE      = 0xFFFFFFFF;
    private static final int GRAY       = 0xFFAAAAAA;
    private static final int GOLD       = 0xFFFFD700;
    private static final int RED_BLINK  = 0xFFFF4444;
    private static final int ORANGE     = 0xFFFFAA00;
    private static final int ICON_PLAYER = 0xFFCCCCCC;
    private static final int ICON_SKULL  = 0xFFE05555;
    private static final int ICON_TIMER  = 0xFF44DDAA;
    private static final int ICON_COORDS = 0xFF88BBFF;
    private static final int COLOR_COORDS = 0xFFAADDFF;
    private static final int COLOR_TEXT   = 0xFFFFFFAA;

    // ── API publica ──

    public static void render(class_332 g, class_310 mc, int screenW, int screenH) {
        // Unscaled height of every grouped stat pill; the team and custom text pills compute their
        // own heights instead.
        int baseBarH = 18;

        // pixelOffset por posicion para el stacking de pildoras duplicadas
        Map<HudData.HudPos, Integer> pxOffset = new EnumMap<>(HudData.HudPos.class);

        // ── 1. Pildoras unificadas (players, kills, timer, coords) ──
        List<HudElement> elements = buildElements(mc);

        // Agrupar por posicion
        Map<HudData.HudPos, List<HudElement>> grouped = new LinkedHashMap<>();
        // Every position is pre-filled with an empty list, so grouped.get below never returns
        // null.
        for (HudData.HudPos pos : HudData.HudPos.values()) {
            grouped.put(pos, new ArrayList<>());
        }
        for (HudElement el : elements) {
            grouped.get(el.pos).add(el);
        }

        // Dibujar cada pildora unificada
        for (HudData.HudPos pos : HudData.HudPos.values()) {
            List<HudElement> group = grouped.get(pos);
            if (group.isEmpty()) continue;

            // The whole pill uses the first element's scale; scales set on the other elements in
            // the group do not change this pill.
            float scale = group.get(0).scale;
            // In this first pass each position is visited once, so the offset read here is always
            // 0; the stored value is what the later passes stack on.
            int offset = pxOffset.getOrDefault(pos, 0);

            // After drawing, this position's offset becomes offset + round(18 * scale) +
            // STACK_GAP, e.g. 0 + 27 + 3 = 30 at scale 1.5, so the next pill there starts 30
            // pixels further along.
            renderPill(g, mc, group, pos, screenW, screenH, baseBarH, offset, scale);

            // Actualizar pixelOffset (usar height escalado)
            pxOffset.put(pos, offset + Math.round(baseBarH * scale) + STACK_GAP);
        }

        // ── 2. Texto personalizado por posicion ──
        for (var entry : HudData.getTexts().entrySet()) {
            HudData.HudPos pos = entry.getKey();
            String raw = entry.getValue();
            // Null or blank entries are skipped without touching the offset, so they take no space
            // in the stack.
            if (raw == null || raw.isBlank()) continue;

            // Timer placeholders are resolved before measuring, so the width matches the string
            // that is drawn.
            String text = HudData.resolveTimerPlaceholder(raw);
            float scale = HudData.getTextScale(pos);

            // Widths are computed in unscaled units; only the placement below uses the scaled
            // size.
            int pillW = PAD_X + mc.field_1772.method_1727(text) + PAD_X;
            int pillH = PAD_Y + mc.field_1772.field_2000 + PAD_Y;

            int scaledW = Math.round(pillW * scale);
            int scaledH = Math.round(pillH * scale);
            int offset = pxOffset.getOrDefault(pos, 0);
            // Placement uses the scaled size because the matrix scale below resizes the drawn pill
            // to that size.
            int bx = HudData.computeX(pos, screenW, scaledW);
            int by = HudData.computeY(pos, screenH, scaledH, offset);

            // The push limits translate and scale to this pill; the pop at the end restores the
            // matrix for the next draw.
            g.method_51448().pushMatrix();
            g.method_51448().translate(bx, by);
            g.method_51448().scale(scale, scale);
            HudRenderHelper.drawRoundedBg(g, 0, 0, pillW, pillH, BG);
            // Text is centred vertically in the pill height and moved down one pixel, as in the
            // stat pills.
            g.method_51433(mc.field_1772, text, PAD_X, (pillH - mc.field_1772.field_2000) / 2 + 1, COLOR_TEXT, true);
            g.method_51448().popMatrix();

            // Custom text advances the same offset map, so it stacks after any stat pill at this
            // position.
            pxOffset.put(pos, offset + scaledH + STACK_GAP);
        }

        // ── 3. Team overlay (independiente, skin cara 2D) ──
        if (HudData.isShowTeam() && mc.field_1724 != null && mc.field_1687 != null) {
            // The team pill is drawn last and reads the shared offset map, so it lands after both
            // earlier passes at its position.
            renderTeam(g, mc, screenW, screenH, pxOffset);
        }
    }

    // ── Render pildora unificada ──

    private static void renderPill(class_332 g, class_310 mc, List<HudElement> group,
                                   HudData.HudPos pos, int screenW, int screenH, int baseBarH, int pixelOffset,
                                   float scale) {
        // Calcular ancho total con separadores
        int contentW = 0;
        // Measuring pass: each element adds ICON_SIZE + ICON_TEXT_GAP when it has an icon, then
        // its text width, plus SEP between neighbours; two icon elements with text widths 6 and 12
        // give 18 + 10 + 24 = 52, so barW = 7 + 52 + 7 = 66.
        for (int i = 0; i < group.size(); i++) {
            HudElement el = group.get(i);
            contentW += (el.hasIcon ? ICON_SIZE + ICON_TEXT_GAP : 0);
            contentW += mc.field_1772.method_1727(el.text);
            if (i < group.size() - 1) contentW += SEP;
        }

        int barW = PAD_X + contentW + PAD_X;
        int scaledW = Math.round(barW * scale);
        // The height is fixed at baseBarH whatever the text, and it is scaled like the width for
        // placement.
        int scaledH = Math.round(baseBarH * scale);
        int barX = HudData.computeX(pos, screenW, scaledW);
        int barY = HudData.computeY(pos, screenH, scaledH, pixelOffset);

        // Aplicar escala via matrix
        g.method_51448().pushMatrix();
        g.method_51448().translate(barX, barY);
        g.method_51448().scale(scale, scale);

        // Fondo
        HudRenderHelper.drawRoundedBg(g, 0, 0, barW, baseBarH, BG);

        // Dibujar elementos (en espacio escalado: 0-barW)
        int curX = PAD_X;
        // With baseBarH 18 and an 8-pixel icon, iconY is 5, which centres the icon vertically.
        int iconY = (baseBarH - ICON_SIZE) / 2;
        int textY = (baseBarH - mc.field_1772.field_2000) / 2 + 1;

        // The drawing pass repeats the measuring loop's advances step for step, so the last
        // element ends at barW - PAD_X.
        for (int i = 0; i < group.size(); i++) {
            HudElement el = group.get(i);

            if (el.hasIcon) {
                el.drawIcon(g, curX, iconY);
                curX += ICON_SIZE + ICON_TEXT_GAP;
            }

            g.method_51433(mc.field_1772, el.text, curX, textY, el.textColor, true);
            curX += mc.field_1772.method_1727(el.text);

            if (i < group.size() - 1) {
                curX += SEP;
            }
        }

        g.method_51448().popMatrix();
    }

    // ── Team ──

    private static void renderTeam(class_332 g, class_310 mc, int screenW, int screenH,
                                   Map<HudData.HudPos, Integer> pxOffset) {
        // Checks the fields for null again before they are dereferenced below.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // The team is looked up by the local player's method_5820 value; with no team the method
        // returns without touching the offset map.
        class_268 team = mc.field_1687.method_8428().method_1164(mc.field_1724.method_5820());
        if (team == null) return;

        List<class_640> members = new ArrayList<>();
        for (String member : team.method_1204()) {
            // Members with no entry from method_2874 are dropped, and so are all of them when
            // method_1562() is null; an empty result draws nothing.
            if (mc.method_1562() == null) continue;
            class_640 info = mc.method_1562().method_2874(member);
            if (info != null) members.add(info);
        }
        if (members.isEmpty()) return;

        HudData.HudPos pos = HudData.getPosTeam();
        float scale = HudData.getScaleTeam();
        // Each row is HEAD_SIZE plus padding above and below, 16 + 10 = 26, so three members give
        // a pill 78 units tall before scaling.
        int rowH = HEAD_SIZE + PAD_Y * 2;

        int maxNameW = 0;
        for (class_640 p : members) {
            maxNameW = Math.max(maxNameW, mc.field_1772.method_1727(p.method_2966().name()));
        }
        // The width fits the widest name, so every row shares one width.
        int pillW = PAD_X + HEAD_SIZE + HEAD_GAP + maxNameW + PAD_X;
        int pillH = rowH * members.size();

        int scaledW = Math.round(pillW * scale);
        int scaledH = Math.round(pillH * scale);
        int offset = pxOffset.getOrDefault(pos, 0);
        int bx = HudData.computeX(pos, screenW, scaledW);
        int by = HudData.computeY(pos, screenH, scaledH, offset);

        g.method_51448().pushMatrix();
        g.method_51448().translate(bx, by);
        g.method_51448().scale(scale, scale);

        HudRenderHelper.drawRoundedBg(g, 0, 0, pillW, pillH, BG);
        for (int i = 0; i < members.size(); i++) {
            class_640 info = members.get(i);
            GameProfile profile = info.method_2966();
            String name = profile.name();
            // The row whose name matches the local player is drawn in GOLD, all others in WHITE.
            boolean isSelf = name.equals(mc.field_1724.method_5820());
            int nameCol = isSelf ? GOLD : WHITE;

            int rowY = i * rowH;
            int headY = rowY + (rowH - HEAD_SIZE) / 2;
            int textY = rowY + (rowH - mc.field_1772.field_2000) / 2 + 1;

            // Each row after the first gets a one-pixel translucent line at its top, inset by
            // PAD_X on both sides.
            if (i > 0) {
                g.method_25294(PAD_X, rowY, pillW - PAD_X, rowY + 1, 0x33FFFFFF);
            }

            // Cara 2D
            try {
                // If this call throws, a gray square with the name's first character in upper case
                // is drawn instead, or "?" for an empty name.
                class_7532.method_52722(g, info.method_52810(), PAD_X, headY, HEAD_SIZE);
            } catch (Exception e) {
                g.method_25294(PAD_X, headY, PAD_X + HEAD_SIZE, headY + HEAD_SIZE, 0xFF888888);
                String ini = name.isEmpty() ? "?" : String.valueOf(name.charAt(0)).toUpperCase();
                g.method_51433(mc.field_1772, ini, PAD_X + (HEAD_SIZE - mc.field_1772.method_1727(ini)) / 2, headY + (HEAD_SIZE - mc.field_1772.field_2000) / 2, WHITE, true);
            }

            g.method_51433(mc.field_1772, name, PAD_X + HEAD_SIZE + HEAD_GAP, textY, nameCol, true);
        }

        g.method_51448().popMatrix();

        // Only a drawn team pill advances the offset; the early returns above leave the map
        // unchanged.
        pxOffset.put(pos, offset + scaledH + STACK_GAP);
    }

    // ── Helpers ──

    @FunctionalInterface
    interface IconDrawer {
        /**
         * Draws one element's icon with its top-left corner at x, y in the pill's unscaled space.
         */
        void draw(class_332 g, int x, int y);
    }

    /**
     * One unit of a stat pill: its position, scale, text, color and optional icon, measured and
     * drawn by renderPill.
     */
    private static class HudElement {
        final HudData.HudPos pos;
        final float scale;
        final String text;
        final int textColor;
        final boolean hasIcon;
        final IconDrawer drawer;

        HudElement(HudData.HudPos pos, float scale, String text, int textColor,
                   boolean hasIcon, IconDrawer drawer) {
            this.pos = pos; this.scale = scale; this.text = text; this.textColor = textColor;
            this.hasIcon = hasIcon; this.drawer = drawer;
        }

        void drawIcon(class_332 g, int x, int y) {
            // A null drawer draws nothing, but hasIcon still reserves the icon space in the
            // layout.
            if (drawer != null) drawer.draw(g, x, y);
        }
    }

    /**
     * Adds elements in a fixed order (players, kills, timer, coords), which is also their
     * left-to-right order inside a shared pill.
     */
    private static List<HudElement> buildElements(class_310 mc) {
        List<HudElement> list = new ArrayList<>();
        // One timestamp is taken per call, so the blink phase is computed once.
        long now = System.currentTimeMillis();

        if (HudData.isShowPlayers()) {
            list.add(new HudElement(HudData.getPosPlayers(), HudData.getScalePlayers(),
                    String.valueOf(countAlivePlayers(mc)), ICON_PLAYER, true,
                    (g, x, y) -> HudIcons.drawPerson(g, x, y, ICON_PLAYER)));
        }
        if (HudData.isShowKills()) {
            int k = HudData.getKills();
            // Kills show in GOLD once above zero, otherwise in WHITE.
            list.add(new HudElement(HudData.getPosKills(), HudData.getScaleKills(),
                    String.valueOf(k), k > 0 ? GOLD : WHITE, true,
                    (g, x, y) -> HudIcons.drawSkull(g, x, y, ICON_SKULL)));
        }
        if (HudData.isShowTimer()) {
            boolean running = HudData.isTimerRunning();
            boolean finished = HudData.isTimerFinished();
            int sec = HudData.getRemainingSeconds();
            // The timer element appears only while not finished and either running or paused with
            // time left; a stopped timer at 0 adds nothing.
            if (!finished && (running || sec > 0)) {
                String formatted = HudData.formatTime(sec);
                // Paused timers are GRAY; while running with 10 seconds or fewer the color
                // switches between RED_BLINK and ORANGE every 500 ms as now / 500 changes parity;
                // otherwise WHITE.
                int col;
                if (!running) col = GRAY;
                else if (sec <= 10) col = ((now / 500) % 2 == 0) ? RED_BLINK : ORANGE;
                else col = WHITE;
                String display = HudData.resolveTimerText(formatted);
                // A paused timer gets the " §7||" suffix appended to its text.
                if (!running) display += " §7||";
                list.add(new HudElement(HudData.getPosTimer(), HudData.getScaleTimer(), display, col, true,
                        (g, x, y) -> HudIcons.drawTimer(g, x, y, ICON_TIMER)));
            }
        }
        // Coordinates need the local player, so they are skipped when field_1724 is null.
        if (HudData.isShowCoords() && mc.field_1724 != null) {
            // Floored like block coordinates, so -0.5 shows as -1.
            int px = (int) Math.floor(mc.field_1724.method_23317());
            int py = (int) Math.floor(mc.field_1724.method_23318());
            int pz = (int) Math.floor(mc.field_1724.method_23321());
            // The three values are joined with two spaces between each pair.
            list.add(new HudElement(HudData.getPosCoords(), HudData.getScaleCoords(),
                    px + "  " + py + "  " + pz, COLOR_COORDS, true,
                    (g, x, y) -> drawCoordsIcon(g, x, y, ICON_COORDS)));
        }
        return list;
    }

    /**
     * Fills a cross of two 2-pixel bars across the 8-pixel box, plus 2x2 squares in the top-left
     * and bottom-right corners.
     */
    private static void drawCoordsIcon(class_332 g, int x, int y, int c) {
        g.method_25294(x + 3, y, x + 5, y + ICON_SIZE, c);
        g.method_25294(x, y + 3, x + ICON_SIZE, y + 5, c);
        g.method_25294(x, y, x + 2, y + 2, c);
        g.method_25294(x + 6, y + 6, x + ICON_SIZE, y + ICON_SIZE, c);
    }

    private static int countAlivePlayers(class_310 mc) {
        // With no method_1562() value, the count falls back to 1 when a local player exists and to
        // 0 otherwise.
        if (mc.method_1562() == null) return mc.field_1724 != null ? 1 : 0;
        int count = 0;
        // Only entries whose method_2958 value is field_9215 or field_9216 are counted.
        for (class_640 info : mc.method_1562().method_45732()) {
            class_1934 mode = info.method_2958();
            if (mode == class_1934.field_9215 || mode == class_1934.field_9216) count++;
        }
        return count;
    }
}
