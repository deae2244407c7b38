/*
 * Stand-in for Minecraft's input constants (stubs/).
 */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
