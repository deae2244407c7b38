/*
 * Stand-in launcher for the game (stubs/). Like Fabric Loader it reads fabric.mod.json from the
 * classpath and creates the main, then the client entrypoints; then it plays the player, one line
 * of standard input at a time, and prints the chat, the log and what each frame or screen drew.
 *
 *   portal <overworld|the_nether> <x> <y> <z> <x|z> <width> <height>   fill a portal's inside
 *   goto <dimension> <x> <y> <z>        put the player there
 *   tick [n]                            n client ticks (20 a second), server tasks in between
 *   key <code>                          one key press
 *   /<command ...>                      a client command typed in chat
 *   frame                               one rendered frame: the level, then the HUD
 *   screen                              the open screen and its widgets
 *   click <i> [fraction]                clicks widget i, a slider at the fraction (0 to 1)
 *   close                               Escape on the open screen
 *   lang <code>                         the game's language
 *   quit                                stops the client (so does the end of input)
 *
 * Options: --gameDir DIR (config files in DIR/config), --multiplayer (no integrated server).
 */
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public final class Main {
    /** Chunks the client holds around the player, in each direction. */
    private static final int VIEW_DISTANCE = 8;
    private static final long TICK_NANOS = 50_000_000L;

    private final Map<ResourceKey<Level>, ServerLevel> world = new LinkedHashMap<>();
    private final IntegratedServer server;
    private final Minecraft client;
    private final LanguageManager languages;
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private long lastTick;

    private Main(Path gameDir, boolean multiplayer) throws ReflectiveOperationException, IOException {
        new FabricLoader(gameDir);
        world.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
        world.put(Level.NETHER, new ServerLevel(Level.NETHER));
        server = multiplayer ? null : new IntegratedServer(world);
        JsonObject mod = readModJson();
        languages = new LanguageManager("en_us", List.of("minecraft", mod.get("id").getAsString()));
        client = new Minecraft(server, languages);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(entry)).onInitialize();
        }
        for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(entry)).onInitializeClient();
        }
        // Each callback gets null as its second argument, where Fabric API passes a
        // CommandBuildContext.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(commands, null));
        System.out.println("[game] registered: keys=" + KeyMapping.ALL.stream().map(KeyMapping::getName).toList()
            + " tick=" + ClientTickEvents.END_CLIENT_TICK.listeners().size()
            + " levelRender=" + LevelRenderEvents.BEFORE_GIZMOS.listeners().size()
            + " hud=" + HudElementRegistry.elements().keySet()
            + " commands=" + commands.roots()
            + " stopping=" + ClientLifecycleEvents.CLIENT_STOPPING.listeners().size());
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        boolean multiplayer = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = Path.of(args[++i]);
            } else if (args[i].equals("--multiplayer")) {
                multiplayer = true;
            }
        }
        Main game = new Main(gameDir, multiplayer);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                game.play(line.trim());
            } catch (RuntimeException exception) {
                System.out.println("[game] cannot do \"" + line.trim() + "\": " + exception);
            }
        }
        game.stop();
    }

    private static JsonObject readModJson() throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IOException("no fabric.mod.json on the classpath");
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /**
     * Only a class name whose no-argument constructor can be called works here. Fabric Loader also
     * accepts "Class::member" references and object entries that name a language adapter.
     */
    private static Object create(JsonElement entry) throws ReflectiveOperationException {
        return Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
    }

    private void play(String line) throws InterruptedException {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            commands.execute(line.substring(1), new FabricClientCommandSource(client));
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "portal" -> portal(words);
            case "goto" -> moveTo(dimension(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                Double.parseDouble(words[4]));
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "key" -> KeyMapping.click(Integer.parseInt(words[1]));
            case "frame" -> frame();
            case "screen" -> screen();
            case "click" -> click(Integer.parseInt(words[1]), words.length > 2 ? Double.parseDouble(words[2]) : 0.5);
            case "close" -> {
                if (client.screen != null) {
                    client.screen.onClose();
                }
            }
            case "lang" -> languages.setSelected(words[1]);
            default -> System.out.println("[game] unknown line: " + line);
        }
    }

    private static ResourceKey<Level> dimension(String name) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name));
    }

    private void portal(String[] words) {
        ServerLevel level = world.get(dimension(words[1]));
        int x = Integer.parseInt(words[2]);
        int y = Integer.parseInt(words[3]);
        int z = Integer.parseInt(words[4]);
        Direction.Axis axis = Direction.Axis.valueOf(words[5].toUpperCase());
        int width = Integer.parseInt(words[6]);
        int height = Integer.parseInt(words[7]);
        BlockState state = Blocks.NETHER_PORTAL.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, axis);
        for (int along = 0; along < width; along++) {
            for (int up = 0; up < height; up++) {
                level.setBlockAndUpdate(axis == Direction.Axis.X
                    ? new BlockPos(x + along, y + up, z) : new BlockPos(x, y + up, z + along), state);
            }
        }
    }

    private void moveTo(ResourceKey<Level> dimension, double x, double y, double z) {
        if (client.level == null || !client.level.dimension().equals(dimension)) {
            client.level = new ClientLevel(world.get(dimension), VIEW_DISTANCE);
        }
        client.player = new LocalPlayer(x, y, z);
        // Here the whole 17 by 17 square of chunks around the player's chunk is loaded at once,
        // while Minecraft streams chunks from the server over time. For example, x = -1.5 floors
        // to -2, and -2 >> 4 gives chunk -1.
        client.level.getChunkSource().updateViewCenter((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            long wait = lastTick + TICK_NANOS - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
            lastTick = System.nanoTime();
            client.runAllTasks();
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
            // Minecraft runs the integrated server on its own thread at its own pace. Here its
            // queued tasks run on the same thread, right after each client tick, so they never
            // overlap client code.
            if (server != null) {
                server.runQueuedTasks();
            }
        }
    }

    private void frame() {
        client.runAllTasks();
        List<String> drawn = new ArrayList<>();
        if (client.level != null && client.player != null) {
            Vec3 eye = client.player.getEyePosition();
            client.gameRenderer.mainCamera().setPosition(eye);
            LevelRenderState state = new LevelRenderState();
            state.cameraRenderState.pos = eye;
            LevelRenderContext context = new LevelRenderContext(state, new SubmitNodeCollector(eye), new PoseStack());
            LevelRenderEvents.BEFORE_GIZMOS.listeners().forEach(listener -> listener.beforeGizmos(context));
            context.submitNodeCollector().submitted().forEach(quads -> drawn.add("geometry " + quads));
            for (GizmoProperties gizmo : Gizmos.collect()) {
                drawn.add("gizmo " + gizmo);
            }
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            for (HudElement element : HudElementRegistry.elements().values()) {
                element.extractRenderState(graphics, DeltaTracker.ZERO);
            }
            graphics.drawn().forEach(hud -> drawn.add("hud " + hud));
        }
        drawn.forEach(what -> System.out.println("[frame] " + what));
        System.out.println("[frame] drew " + drawn.size());
    }

    private void screen() {
        client.runAllTasks();
        if (client.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] title \"" + client.screen.getTitle().getString() + "\"");
        List<? extends GuiEventListener> children = client.screen.children();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof AbstractWidget widget) {
                System.out.printf("[screen] widget %d \"%s\" at %d,%d size %dx%d%n", i, widget.getMessage().getString(),
                    widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0.0f);
        graphics.drawn().forEach(what -> System.out.println("[screen] drew " + what));
    }

    private void click(int index, double fraction) {
        if (client.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        AbstractWidget widget = (AbstractWidget) client.screen.children().get(index);
        widget.onClick(fraction);
        System.out.println("[screen] clicked " + index + ": \"" + widget.getMessage().getString() + "\"");
    }

    private void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(listener -> listener.onClientStopping(client));
        if (server != null) {
            server.halt();
        }
        System.out.println("[game] stopped");
    }
}
