/*
 * Stand-in for Minecraft's debug gizmos (stubs/): records each gizmo emitted during a frame.
 */
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    /**
     * Each emitter here only adds a text description of the gizmo to this static list, and nothing
     * is drawn, unlike the game, which renders the gizmo.
     */
    private static final List<GizmoProperties> EMITTED = new ArrayList<>();

    private Gizmos() {
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return emit("cuboid " + box + " " + style);
    }

    public static GizmoProperties line(Vec3 from, Vec3 to, int color) {
        return emit(String.format("line %s -> %s #%08X", from, to, color));
    }

    public static GizmoProperties point(Vec3 pos, int color, float size) {
        return emit(String.format(Locale.ROOT, "point %s #%08X size %.1f", pos, color, size));
    }

    public static GizmoProperties circle(Vec3 center, float radius, GizmoStyle style) {
        return emit(String.format(Locale.ROOT, "circle %s radius %.1f %s", center, radius, style));
    }

    public static GizmoProperties billboardText(String text, Vec3 pos, TextGizmo.Style style) {
        return emit("text \"" + text + "\" at " + pos + " " + style);
    }

    public static GizmoProperties billboardTextOverBlock(String text, BlockPos pos, int color, int background,
                                                         float scale) {
        return emit(String.format(Locale.ROOT, "text \"%s\" over %s #%08X on #%08X scale %.2f",
            text, pos.toShortString(), color, background, scale));
    }

    /** The gizmos emitted since the last call, in order. */
    public static List<GizmoProperties> collect() {
        List<GizmoProperties> frame = new ArrayList<>(EMITTED);
        EMITTED.clear();
        return frame;
    }

    private static GizmoProperties emit(String shape) {
        GizmoProperties gizmo = new GizmoProperties(shape);
        EMITTED.add(gizmo);
        return gizmo;
    }
}
