/*
 * Stand-in for Minecraft's gizmo settings (stubs/): one emitted gizmo, whether it is drawn on
 * top, and how long it stays.
 */
package net.minecraft.gizmos;

public class GizmoProperties {
    private final String shape;
    private boolean alwaysOnTop;
    private int persistMillis;

    GizmoProperties(String shape) {
        this.shape = shape;
    }

    public GizmoProperties setAlwaysOnTop() {
        this.alwaysOnTop = true;
        return this;
    }

    public GizmoProperties persistForMillis(int millis) {
        this.persistMillis = millis;
        return this;
    }

    @Override
    public String toString() {
        return shape + (alwaysOnTop ? " on-top" : "") + " " + persistMillis + "ms";
    }
}
