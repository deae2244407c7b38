/*
 * Stand-in for Minecraft's gizmo style (stubs/): a stroke colour.
 */
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor) {
    public static GizmoStyle stroke(int color) {
        return new GizmoStyle(color);
    }

    @Override
    public String toString() {
        return String.format("#%08X", strokeColor);
    }
}
