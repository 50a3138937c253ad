package org.talmevan.quickhud.hud;

import net.minecraft.class_332;

public class HudIcons {

    /**
     * Person figure drawn inside an 8×8 box; each fill takes corner pairs whose right and bottom
     * edges are excluded.
     */
    public static void drawPerson(class_332 g, int x, int y, int color) {
        // Cabeza y torso
        g.method_25294(x + 2, y,     x + 5, y + 2, color);   // cabeza
        g.method_25294(x + 1, y + 2, x + 7, y + 3, color);   // hombros
        g.method_25294(x + 2, y + 3, x + 5, y + 5, color);   // torso
        // Piernas
        g.method_25294(x + 1, y + 5, x + 3, y + 8, color);   // pierna izq
        g.method_25294(x + 4, y + 5, x + 6, y + 8, color);   // pierna der
    }

    /** Calavera pixel-art 8×7 */
    public static void drawSkull(class_332 g, int x, int y, int color) {
        // Eyes are drawn after the skull body so the black fills cover it.
        int black = 0xFF000000;
        // Cráneo
        g.method_25294(x + 1, y,     x + 7, y + 1, color); // techo
        g.method_25294(x,     y + 1, x + 8, y + 4, color); // cuerpo
        g.method_25294(x + 1, y + 4, x + 7, y + 5, color); // suelo
        // Ojos (negros)
        g.method_25294(x + 1, y + 2, x + 3, y + 4, black); // ojo izq
        g.method_25294(x + 5, y + 2, x + 7, y + 4, black); // ojo der
        // Mandíbula
        g.method_25294(x + 1, y + 5, x + 3, y + 7, color); // mandíbula izq
        g.method_25294(x + 5, y + 5, x + 7, y + 7, color); // mandíbula der
        g.method_25294(x + 3, y + 6, x + 5, y + 7, color); // base
    }

    /** Cronómetro pixel-art 8×9 */
    public static void drawTimer(class_332 g, int x, int y, int color) {
        // The button fill starts at y - 1, so the icon reaches one pixel above y.
        int white = 0xFFFFFFFF;
        int dark  = 0xFF111111;

        // Borde superior e inferior
        g.method_25294(x + 2, y,     x + 6, y + 1, color); // borde arriba
        g.method_25294(x + 2, y + 7, x + 6, y + 8, color); // borde abajo
        // Lados verticales
        g.method_25294(x,     y + 2, x + 1, y + 6, color); // izq
        g.method_25294(x + 7, y + 2, x + 8, y + 6, color); // der
        // Esquinas diagonales
        g.method_25294(x + 1, y + 1, x + 2, y + 2, color);
        g.method_25294(x + 6, y + 1, x + 7, y + 2, color);
        g.method_25294(x + 1, y + 6, x + 2, y + 7, color);
        g.method_25294(x + 6, y + 6, x + 7, y + 7, color);
        // Botón superior
        g.method_25294(x + 3, y - 1, x + 5, y,     color);
        // Interior oscuro
        g.method_25294(x + 1, y + 2, x + 7, y + 6, dark);
        // Agujas (blanco)
        g.method_25294(x + 3, y + 2, x + 4, y + 4, white);
        g.method_25294(x + 4, y + 3, x + 6, y + 4, white);
    }
}
