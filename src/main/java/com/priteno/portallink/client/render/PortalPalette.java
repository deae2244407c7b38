/*
 * Holds fixed ARGB colours for dimensions and conflicts. withAlpha keeps the low 24 colour bits
 * and replaces only the top byte, so withAlpha(0xFF4FC3F7, 0x40) gives 0x404FC3F7.
 */
package com.priteno.portallink.client.render;

/** Colours used when drawing portals. */
public final class PortalPalette {

    public static final int OVERWORLD = 0xFF4FC3F7;

    public static final int NETHER = 0xFFFF7043;

    public static final int CONFLICT = 0xFFEF5350;
    public static final int UNKNOWN = 0xFF9E9E9E;

    private PortalPalette() {
    }

    public static int forDimension(boolean nether) {
        return nether ? NETHER : OVERWORLD;
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
