/*
 * Draws a box at the top right, 8 pixels from the top and right edges, holding a person icon and
 * the number of entries counted by countAlivePlayers.
 */
package org.talmevan.quickhud.hud;

import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;

public class PlayerCountHud {

    private static final int BG_COLOR    = 0x55000000;
    private static final int COLOR_TEXT  = 0xFFFFFFFF;
    private static final int COLOR_ICON  = 0xFF5BA3FF;

    private static final int MARGIN    = 8;
    private static final int PAD_X     = 6;
    private static final int PAD_Y     = 4;
    private static final int ICON_SIZE = 8;

    public static void render(class_332 graphics,
                               class_310 mc, int screenW, int screenH) {
        int count   = countAlivePlayers(mc);
        String text = String.valueOf(count);
        int textW   = mc.field_1772.method_1727(text);
        // Same layout math as the kill box: width is 24 plus the text width, height is 8 plus the
        // row height, and the icon and text are centered vertically.
        int contentW = PAD_X + ICON_SIZE + 4 + textW + PAD_X;
        int contentH = PAD_Y + mc.field_1772.field_2000 + PAD_Y;
        int x = screenW - contentW - MARGIN;
        int y = MARGIN;

        HudRenderHelper.drawRoundedBg(graphics, x, y, contentW, contentH, BG_COLOR);

        int iconX = x + PAD_X;
        int iconY = y + (contentH - ICON_SIZE) / 2;
        drawPersonIcon(graphics, iconX, iconY);

        int textX = iconX + ICON_SIZE + 4;
        int textY = y + (contentH - mc.field_1772.field_2000) / 2;
        graphics.method_51433(mc.field_1772, text, textX, textY, COLOR_TEXT, true);
    }

    /**
     * Counts the entries from method_45732 whose mode from method_2958 is field_9215 or
     * field_9216; any other mode, including null, is not counted. Returns 0 when method_1562 is
     * null.
     */
    private static int countAlivePlayers(class_310 mc) {
        if (mc.method_1562() == null) return 0;
        int count = 0;
        for (class_640 info : mc.method_1562().method_45732()) {
            class_1934 mode = info.method_2958();
            if (mode == class_1934.field_9215 || mode == class_1934.field_9216) count++;
        }
        return count;
    }

    /**
     * An 8x8 figure: head in columns 2-5 and rows 0-2, body in columns 1-6 and rows 3-5, and two
     * legs each two pixels wide with a two-pixel gap between them.
     */
    private static void drawPersonIcon(class_332 g, int x, int y) {
        int c = COLOR_ICON;
        g.method_25294(x + 2, y,     x + 6, y + 3, c);
        g.method_25294(x + 1, y + 3, x + 7, y + 6, c);
        g.method_25294(x + 1, y + 6, x + 3, y + 8, c);
        g.method_25294(x + 5, y + 6, x + 7, y + 8, c);
    }
}
