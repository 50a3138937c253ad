// Stand-in for Minecraft's local player (class_746): where it stands.
package net.minecraft;

public class class_746 extends class_1657 {
    private double x;
    private double y;
    private double z;

    public class_746(String name) {
        super(name);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Host: the player moves. */
    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
