/*
 * Entry point for HUD drawing: it reads the window size and hands the layout to QuickHudBar,
 * between the helper's begin and end calls.
 */
package org.talmevan.quickhud.hud;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class HudRenderer {

    public static void render(class_332 graphics) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn while field_1842 of field_1690 is true or while field_1687 is null.
        if (mc.field_1690.field_1842 || mc.field_1687 == null) return;
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        HudRenderHelper.beginHud();
        QuickHudBar.render(graphics, mc, screenW, screenH);
        HudRenderHelper.endHud();
    }
}
