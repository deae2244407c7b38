/*
 * Stand-in for Minecraft's server (stubs/): its levels, and a queue of tasks that run on the
 * server's own thread whenever the host lets the server work.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels;
    private final List<Runnable> queued = new ArrayList<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread server = new Thread(task, "Server thread");
        server.setDaemon(true);
        return server;
    });

    public MinecraftServer(Map<ResourceKey<Level>, ServerLevel> levels) {
        this.levels = levels;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public void execute(Runnable task) {
        synchronized (queued) {
            queued.add(task);
        }
    }

    /** Runs the queued tasks on the server thread and waits for them. */
    public void runQueuedTasks() throws InterruptedException {
        List<Runnable> tasks;
        synchronized (queued) {
            tasks = new ArrayList<>(queued);
            queued.clear();
        }
        try {
            thread.submit(() -> tasks.forEach(Runnable::run)).get();
        } catch (ExecutionException exception) {
            exception.getCause().printStackTrace(System.out);
        }
    }

    public void halt() {
        thread.shutdown();
    }
}
