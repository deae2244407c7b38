/*
 * Stand-in for Minecraft's GUI drawing (stubs/): records each fill and text as a line.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", x0, y0, x1, y1, color));
    }

    /**
     * The shadow argument is ignored here, while Minecraft draws the text with a drop shadow when
     * it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d,%d #%08X \"%s\"", x, y, color, text));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        text(font, string, x - font.width(string) / 2, y, color, true);
    }

    public List<String> drawn() {
        return drawn;
    }
}
