/*
 * Stand-in for Minecraft's chat colours (stubs/): the ones Portal Link uses.
 */
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, AQUA, RED, YELLOW, GOLD
}
