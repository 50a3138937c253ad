// Stand-in for Minecraft's font (class_327): a small monospaced AWT font; § formatting codes take
// no room and are not drawn.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class class_327 {
    public final int field_2000 = 9;
    public final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);

    public int method_1727(String text) {
        // Widths come from AWT monospaced metrics, not from Minecraft's proportional glyph widths.
        return metrics.stringWidth(visible(text));
    }

    /** The text without its § codes. */
    public static String visible(String text) {
        return text.replaceAll("§.", "");
    }
}
