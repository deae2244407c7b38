/*
 * Stand-in for Minecraft's GUI event listener (stubs/).
 */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
