/*
 * Stand-in for Minecraft's VertexConsumer (stubs/): counts the vertices written, their colours
 * and the box they span.
 */
package com.mojang.blaze3d.vertex;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class VertexConsumer {
    private final Set<String> colors = new TreeSet<>();
    private final double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
    private final double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    private int vertices;

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] at = {x, y, z};
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(min[i], at[i]);
            max[i] = Math.max(max[i], at[i]);
        }
        vertices++;
        return this;
    }

    public VertexConsumer setColor(int argb) {
        colors.add(String.format("#%08X", argb));
        return this;
    }

    /**
     * Ignores its arguments here. A real Minecraft vertex consumer writes the UV into the vertex
     * being built, as it does for overlay, light and normal.
     */
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    /** The quads written, their colours and their box, shifted by the given origin. */
    public String summary(double ox, double oy, double oz) {
        if (vertices == 0) {
            return "0 quads";
        }
        return String.format(Locale.ROOT, "%d quads %s box %.2f, %.2f, %.2f -> %.2f, %.2f, %.2f", vertices / 4,
            colors, min[0] + ox, min[1] + oy, min[2] + oz, max[0] + ox, max[1] + oy, max[2] + oz);
    }
}
