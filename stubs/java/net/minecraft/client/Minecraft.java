/*
 * Stand-in for the Minecraft client (stubs/): the client's level, player, open screen, font,
 * resources and language, its singleplayer server if any, and tasks handed to its thread.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    /** The GUI-scaled window size screens are laid out in. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();

    private final IntegratedServer singleplayerServer;
    private final LanguageManager languageManager;
    private final ResourceManager resourceManager = new ResourceManager();
    private final List<Runnable> tasks = new ArrayList<>();

    public Minecraft(IntegratedServer singleplayerServer, LanguageManager languageManager) {
        this.singleplayerServer = singleplayerServer;
        this.languageManager = languageManager;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Queues a task for the client thread; queued tasks run before the next tick or frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        List<Runnable> ready = new ArrayList<>(tasks);
        tasks.clear();
        ready.forEach(Runnable::run);
    }

    public void setScreenAndShow(Screen next) {
        this.screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Adds a line to the chat, printed with its colours as tags. */
    public void addChatMessage(Component message) {
        String text = message instanceof MutableComponent mutable ? mutable.getTagged() : message.getString();
        System.out.println("[chat] " + text);
    }
}
