/*
 * Draws a filled box with its four corner pixels left out, made by stacking three rectangles.
 */
package org.talmevan.quickhud.hud;

import net.minecraft.class_332;

public class HudRenderHelper {

    public static void beginHud() {}
    public static void endHud()   {}

    /**
     * The top and bottom rows are inset one pixel on each side, while the middle rows span the
     * full width. For example, w=30 and h=17 give rows 0 and 16 running from x+1 to x+29, and rows
     * 1 to 15 running from x to x+30.
     */
    public static void drawRoundedBg(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x + 1, y,     x + w - 1, y + 1,     color);
        g.method_25294(x,     y + 1, x + w,     y + h - 1, color);
        g.method_25294(x + 1, y + h - 1, x + w - 1, y + h,  color);
    }

    public static void drawBackground(class_332 g, int x, int y, int w, int h, int color) {
        drawRoundedBg(g, x, y, w, h, color);
    }
}
