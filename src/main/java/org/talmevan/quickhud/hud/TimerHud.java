/*
 * Draws a single timer banner at a fixed MARGIN from the screen's top-left corner, reading the
 * timer state from HudData on each call. The state picks both the label and its color. Nothing is
 * drawn while the timer is not running, not finished and has no time left.
 */
package org.talmevan.quickhud.hud;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.talmevan.quickhud.data.HudData;

/**
 * Timer HUD en banner redondeado.
 * Muestra el tiempo en MM:SS y cambia de color si el cronometro esta activo/pausado.
 * Anclado en la esquina superior izquierda.
 */
public class TimerHud {

    private static final int BG_COLOR = 0x55000000;
    private static final int COLOR_TEXT_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_TEXT_WARN = 0xFFFF5555;
    private static final int COLOR_TEXT_DONE = 0xFFFFAA00;
    private static final int COLOR_TEXT_PAUSED = 0xFFAAAAAA;
    private static final int COLOR_ICON = 0xFF55DDAA;
    private static final int MARGIN = 8;
    private static final int PAD_X = 6;
    private static final int PAD_Y = 4;
    private static final int ICON_SIZE = 8;

    public static void render(class_332 graphics, class_310 mc, int screenW, int screenH) {
        boolean running = HudData.isTimerRunning();
        boolean finished = HudData.isTimerFinished();
        int remainingSec = HudData.getRemainingSeconds();

        // No mostrar si esta inactivo y no ha empezado
        if (!running && !finished && remainingSec == 0) {
            return;
        }

        String timeText;
        int textColor;

        // The finished state outranks running and paused and replaces the time with a fixed label.
        if (finished) {
            timeText = "TIEMPO!";
            textColor = COLOR_TEXT_DONE;
        } else if (!running) {
            timeText = formatTime(remainingSec);
            textColor = COLOR_TEXT_PAUSED;
        } else if (remainingSec <= 10) {
            timeText = formatTime(remainingSec);
            textColor = COLOR_TEXT_WARN;
        } else {
            timeText = formatTime(remainingSec);
            textColor = COLOR_TEXT_NORMAL;
        }

        int textWidth = mc.field_1772.method_1727(timeText);
        // The width is padding, icon, a 4-pixel gap, the text and padding again; the icon sits at
        // x + PAD_X, and the text starts right after the gap.
        int contentW = PAD_X + ICON_SIZE + 4 + textWidth + PAD_X;
        int contentH = PAD_Y + mc.field_1772.field_2000 + PAD_Y;

        int x = MARGIN;
        int y = MARGIN;

        // Fondo redondeado
        HudRenderHelper.drawRoundedBg(graphics, x, y, contentW, contentH, BG_COLOR);

        // Icono reloj
        int iconX = x + PAD_X;
        int iconY = y + (contentH - ICON_SIZE) / 2;
        drawTimerIcon(graphics, iconX, iconY);

        // Texto
        int textX = iconX + ICON_SIZE + 4;
        int textY = y + (contentH - mc.field_1772.field_2000) / 2;
        graphics.method_51433(mc.field_1772, timeText, textX, textY, textColor, true);
    }

    private static String formatTime(int totalSeconds) {
        // Minutes are not capped at 59, so 125 seconds gives 02:05 and 6000 gives 100:00.
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Builds a rounded 8x8 shape from two overlapping fills, darkens an inner 4x6 area, then draws
     * two white hands that meet near the centre.
     */
    private static void drawTimerIcon(class_332 g, int x, int y) {
        int c = COLOR_ICON;
        // Icono reloj simple 8x8
        g.method_25294(x + 1, y, x + 7, y + ICON_SIZE, c);
        g.method_25294(x, y + 2, x + ICON_SIZE, y + 6, c);
        g.method_25294(x + 2, y + 1, x + 6, y + 7, 0xFF111111);
        // Dos manecillas
        g.method_25294(x + 3, y + 2, x + 4, y + 4, 0xFFFFFFFF);
        g.method_25294(x + 3, y + 3, x + 6, y + 4, 0xFFFFFFFF);
    }
}
