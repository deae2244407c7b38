/*
 * Stand-in for Minecraft's text gizmo (stubs/): its style only.
 */
package net.minecraft.gizmos;

import java.util.Locale;

public final class TextGizmo {
    private TextGizmo() {
    }

    public record Style(int color, boolean centered, float scale) {
        public static Style forColorAndCentered(int color) {
            return new Style(color, true, 1.0f);
        }

        public Style withScale(float newScale) {
            return new Style(color, centered, newScale);
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "#%08X scale %.3f", color, scale);
        }
    }
}
