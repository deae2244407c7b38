/*
 * Keeps the latest portal scan snapshot for the client and decides each tick whether to rescan.
 * tick() resets all state when there is no level or player. Otherwise it checks isScanDue, calls
 * startScan and then passes any newer snapshot to queued callbacks through deliver. With an
 * integrated server the scan runs as a task on the server thread and publish is called from there,
 * which is why snapshot and published are volatile. Without one, the scan is built and published
 * on the client thread.
 */
package com.priteno.portallink.client;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.client.scan.PortalScanService;
import com.priteno.portallink.core.PortalSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * 客户端对外暴露的扫描快照契约。
 *
 * <p>扫描与渲染解耦：快照只由本类发布（单机时在集成服务端线程上扫描），渲染侧仅读取 {@link #snapshot}。</p>
 */
public final class ClientPortalLinkState {
    // 重扫描距离与时间阈值。
    private static final double RESCAN_DISTANCE = 16.0;
    private static final long RESCAN_INTERVAL_MILLIS = 3_000L;
    // 最新发布的快照与发布计数，发布计数用于判断等待中的回调是否已有更新的快照。
    private static volatile PortalSnapshot snapshot = PortalSnapshot.empty(Level.OVERWORLD);
    private static volatile long published;
    // 防止在服务端线程上同时排队多个扫描。
    private static final AtomicBoolean SCAN_IN_FLIGHT = new AtomicBoolean(false);
    // 待处理的扫描请求回调队列。
    private static final List<Pending> WAITING = new ArrayList<>();
    // 最近一次扫描的维度与位置，用于决定是否需要重扫描。
    private static ResourceKey<Level> lastDimension;

    /**
     * generation is the published count at request time, and deliver fires the callback only once
     * published has moved past it. published is never reset, so this comparison stays valid across
     * reset.
     */
    private record Pending(long generation, Consumer<PortalSnapshot> callback) {
    }

    private static double lastX = Double.NaN;
    private static double lastZ = Double.NaN;
    private static long lastScanMillis;
    private static boolean dirty = true;

    private ClientPortalLinkState() {
    }

    /** 当前有效快照。 */
    public static PortalSnapshot snapshot() {
        return snapshot;
    }

    /** 标记下一次 tick 需要重扫描。不立即触发扫描。 */
    public static void markDirty() {
        dirty = true;
    }

    /** 请求尽快扫描。用于外部显式要求的场景。 */
    public static void requestScan(final Consumer<PortalSnapshot> callback) {
        if (callback != null) {
            WAITING.add(new Pending(published, callback));
        }
        dirty = true;
    }

    /** 客户端每 tick 调用的节拍（在 END_CLIENT_TICK 事件中注册）。 */
    public static void tick() {
        final Minecraft client = Minecraft.getInstance();
        final ClientLevel level = client.level;
        if (level == null || client.player == null) {
            reset();
            return;
        }
        if (isScanDue(client, level)) {
            startScan(client, level);
        }
        deliver();
    }

    /** 判断是否需要发起扫描。基于脏标记、维度变化、位置变化或距离上次扫描的时间。 */
    private static boolean isScanDue(final Minecraft client, final ClientLevel level) {
        if (dirty || !level.dimension().equals(lastDimension)) {
            return true;
        }
        final double dx = client.player.getX() - lastX;
        final double dz = client.player.getZ() - lastZ;
        // A NaN position after reset forces a scan. Otherwise the squared horizontal distance is
        // compared with 16 squared: moving dx=10, dz=13 gives 100+169=269 ≥ 256 and triggers a
        // rescan. Vertical movement never counts.
        if (Double.isNaN(dx) || Double.isNaN(dz) || dx * dx + dz * dz >= RESCAN_DISTANCE * RESCAN_DISTANCE) {
            return true;
        }
        return System.currentTimeMillis() - lastScanMillis >= RESCAN_INTERVAL_MILLIS;
    }

    /** 发起一次扫描（可能在服务端线程中执行）。 */
    private static void startScan(final Minecraft client, final ClientLevel level) {
        final ResourceKey<Level> dimension = level.dimension();
        final BlockPos anchor = client.player.blockPosition();
        // The due markers are updated before the in-flight check. If a server scan is already
        // queued, this trigger is dropped until another dirty, dimension, distance or time
        // trigger.
        markScanStarted(client, level);

        final IntegratedServer server = client.getSingleplayerServer();
        if (server == null) {
            publish(PortalScanService.buildOnClientThread(client, level));
            return;
        }
        if (!SCAN_IN_FLIGHT.compareAndSet(false, true)) {
            return;
        }
        server.execute(() -> {
            try {
                publish(PortalScanService.build(server, dimension, anchor));
            } catch (RuntimeException exception) {
                PortalLink.LOGGER.warn("server-side portal scan failed", exception);
            } finally {
                // Cleared in finally so a failed scan does not block later ones. On failure
                // nothing is published and waiting callbacks stay queued.
                SCAN_IN_FLIGHT.set(false);
            }
        });
    }

    /** 将最新快照投递给等待中的回调（在客户端线程中执行）。 */
    private static void deliver() {
        if (WAITING.isEmpty()) {
            return;
        }
        final long current = published;
        final PortalSnapshot latest = snapshot;
        final List<Pending> ready = new ArrayList<>();
        // Ready entries are moved out first and called afterwards. A callback that calls
        // requestScan therefore adds to WAITING without disturbing this removal, and its new entry
        // waits for a later publish.
        WAITING.removeIf(pending -> {
            if (pending.generation() < current) {
                ready.add(pending);
                return true;
            }
            return false;
        });
        for (final Pending pending : ready) {
            try {
                // Every ready callback gets the same snapshot captured above; one that throws is
                // logged and the rest still run.
                pending.callback().accept(latest);
            } catch (RuntimeException exception) {
                PortalLink.LOGGER.warn("portal scan callback failed", exception);
            }
        }
    }

    /** 标记扫描已开始，记录当前维度与位置。 */
    private static void markScanStarted(final Minecraft client, final ClientLevel level) {
        lastDimension = level.dimension();
        lastScanMillis = System.currentTimeMillis();
        dirty = false;
        if (client.player != null) {
            lastX = client.player.getX();
            lastZ = client.player.getZ();
        }
    }

    /** 发布最新快照。 */
    private static void publish(final PortalSnapshot built) {
        snapshot = built;
        published++;
        dirty = false;
        // Restarting the interval here means the three-second timer counts from when a result was
        // published, not from when the scan began.
        lastScanMillis = System.currentTimeMillis();
    }

    /** 重置状态，清空快照和扫描历史，准备下一次扫描。 */
    private static void reset() {
        snapshot = PortalSnapshot.empty(Level.OVERWORLD);
        WAITING.clear();
        lastDimension = null;
        lastX = Double.NaN;
        lastZ = Double.NaN;
        lastScanMillis = 0L;
        dirty = true;
        SCAN_IN_FLIGHT.set(false);
    }
}
