// Stand-in for Minecraft's draw context (class_332): fills and text drawn into a java.awt image
// through a JOML Matrix3x2fStack; translucent colours blend.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /**
     * Minecraft's draw context records GUI elements to be drawn later; this stub paints each fill
     * and text at once into the image it was given.
     */
    public class_332(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        applyPose(argb);
        graphics.fill(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        String visible = class_327.visible(text);
        graphics.setFont(font.font);
        int baseline = y + graphics.getFontMetrics().getAscent();
        if (shadow) {
            applyPose((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
            graphics.drawString(visible, x + 1, baseline + 1);
        }
        applyPose(argb);
        graphics.drawString(visible, x, baseline);
    }

    private void applyPose(int argb) {
        graphics.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        graphics.setColor(new Color(argb, true));
    }
}
