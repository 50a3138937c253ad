/*
 * Draws a right-aligned kill counter box: a skull icon followed by the kill count from HudData, in
 * gold when above zero and in white at zero.
 */
package org.talmevan.quickhud.hud;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.talmevan.quickhud.data.HudData;

public class KillCountHud {

    private static final int BG_COLOR        = 0x55000000;
    private static final int COLOR_TEXT_ZERO = 0xFFFFFFFF;
    private static final int COLOR_TEXT_KILL = 0xFFFFD700;
    private static final int COLOR_ICON      = 0xFFE05555;

    private static final int MARGIN    = 8;
    private static final int PAD_X     = 6;
    private static final int PAD_Y     = 4;
    private static final int ICON_SIZE = 8;
    private static final int Y_OFFSET  = 30;

    public static void render(class_332 graphics, class_310 mc, int screenW, int screenH) {
        int kills   = HudData.getKills();
        String text = String.valueOf(kills);
        int textW   = mc.field_1772.method_1727(text);
        // Width is padding 6 + icon 8 + gap 4 + text + padding 6, which is 24 plus the text width.
        // Text 6 pixels wide gives 30, so x = screenW - 38 and the box's right edge sits 8 pixels
        // from the screen edge.
        int contentW = PAD_X + ICON_SIZE + 4 + textW + PAD_X;
        int contentH = PAD_Y + mc.field_1772.field_2000 + PAD_Y;
        int x = screenW - contentW - MARGIN;
        // Y is a fixed 30 from the top and does not depend on screenH.
        int y = Y_OFFSET;

        HudRenderHelper.drawRoundedBg(graphics, x, y, contentW, contentH, BG_COLOR);

        int iconX = x + PAD_X;
        // The icon and text are centered vertically by halving the leftover height. With a row
        // height of 9, contentH is 17 and the icon sits (17-8)/2 = 4 pixels down, using integer
        // division.
        int iconY = y + (contentH - ICON_SIZE) / 2;
        drawSkullIcon(graphics, iconX, iconY);

        int textX = iconX + ICON_SIZE + 4;
        int textY = y + (contentH - mc.field_1772.field_2000) / 2;
        int textColor = kills > 0 ? COLOR_TEXT_KILL : COLOR_TEXT_ZERO;
        graphics.method_51433(mc.field_1772, text, textX, textY, textColor, true);
    }

    /**
     * An 8x7 skull in COLOR_ICON with black eyes and a black gap between the two jaw pieces. The
     * black rectangles are drawn last so they paint over the fill.
     */
    private static void drawSkullIcon(class_332 g, int x, int y) {
        int c = COLOR_ICON;
        g.method_25294(x + 1, y,     x + 7, y + 5, c);
        g.method_25294(x,     y + 1, x + 8, y + 4, c);
        g.method_25294(x + 1, y + 5, x + 7, y + 7, c);
        g.method_25294(x + 3, y + 5, x + 5, y + 7, 0xFF000000);
        g.method_25294(x + 1, y + 2, x + 3, y + 4, 0xFF000000);
        g.method_25294(x + 5, y + 2, x + 7, y + 4, 0xFF000000);
    }
}
