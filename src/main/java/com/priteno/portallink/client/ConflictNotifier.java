/*
 * Posts a red chat warning for each snapshot entry whose status is CONFLICT, once per entry key
 * per dimension. tick() reads the snapshot that ClientPortalLinkState published and returns early
 * when either config switch is off or the snapshot is empty. It forgets the remembered keys
 * whenever the snapshot's source dimension changes. reset() clears keys, dimension and counters so
 * earlier conflicts can be announced again.
 */
package com.priteno.portallink.client;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.LinkStatus;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalSnapshot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * 对称配对误配提醒器。每个异常门在同一维度内仅提醒一次。只发普通聊天消息，不使用 Toast。
 */
public final class ConflictNotifier {
    /**
     * 已提醒过的异常门键集合。维度切换或调用 reset 时清空。
     */
    private static final Set<String> REPORTED = new HashSet<>();

    /**
     * 上次处理的快照维度，用于检测维度变化并清除 REPORTED 集合。
     */
    private static ResourceKey<Level> lastDimension;

    /**
     * 已提醒过的异常门数量（供测试和外部观察）。
     */
    private static volatile int warningCount;

    /**
     * 上一次有效提醒的异常门键（供测试验证单次提醒与去重）。
     */
    private static volatile String lastWarnedKey = "";

    private ConflictNotifier() {
    }

    /**
     * 每 tick 调用。检测并提醒新的异常门，已提醒过的门不会重复提醒。
     *
     * <p>检测前提条件：</p>
     * <ul>
     *   <li>配置功能开启（enabled=true）</li>
     *   <li>配置提醒开启（warnOnConflict=true）</li>
     *   <li>已成功扫描（snapshot 非空）</li>
     * </ul>
     *
     * <p>维度切换时自动清除 REPORTED。</p>
     */
    public static void tick() {
        final PortalLinkConfig config = PortalLinkConfig.get();
        if (!config.enabled || !config.warnOnConflict) {
            return;
        }
        final PortalSnapshot snapshot = ClientPortalLinkState.snapshot();
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        // lastDimension starts null, so the first non-empty snapshot always clears REPORTED and
        // records its dimension.
        if (!snapshot.sourceDim().equals(lastDimension)) {
            REPORTED.clear();
            lastDimension = snapshot.sourceDim();
        }
        for (final PortalEntry entry : snapshot.entries()) {
            // Set.add returns false for a key already present, so each conflicting entry is
            // announced at most once until the dimension changes or reset runs.
            if (entry.status() == LinkStatus.CONFLICT && REPORTED.add(entry.key())) {
                announce(entry);
            }
        }
    }

    /**
     * 发送一条普通聊天消息。消息中的编号来自 PortalIdStore 的稳定编号。
     */
    private static void announce(final PortalEntry entry) {
        final Minecraft client = Minecraft.getInstance();
        // The key was already added to REPORTED before this check, so an entry skipped here is not
        // announced again while the dimension stays the same.
        if (client.player == null) {
            return;
        }
        final BlockPos self = entry.portal().ref().centerPos();
        final BlockPos partner = entry.matched() == null ? null : entry.matched().ref().centerPos();
        // Without a matched partner the message shows coordinates 0,0,0 and partner number 0, a
        // number idOf never assigns because its numbering starts at 1.
        final int px = partner == null ? 0 : partner.getX();
        final int py = partner == null ? 0 : partner.getY();
        final int pz = partner == null ? 0 : partner.getZ();
        // idOf may allocate a new number and rewrite the number file as a side effect.
        final int selfId = PortalIdStore.get().idOf(entry.portal().ref());
        final int partnerId = entry.matched() == null ? 0 : PortalIdStore.get().idOf(entry.matched().ref());
        final Component message = Component.translatable(
                        "portallink.warn.conflict_numbered", selfId, self.getX(), self.getY(), self.getZ(), partnerId, px, py, pz)
                .withStyle(ChatFormatting.RED);
        client.player.sendSystemMessage(message);
        lastWarnedKey = entry.key();
        warningCount++;
        PortalLink.LOGGER.debug("asymmetric link at {} -> {}", self.toShortString(), partner == null ? "none" : partner.toShortString());
    }

    /**
     * 清除已提醒集合与计数，允许之前提醒过的异常门再次提醒。
     */
    public static void reset() {
        REPORTED.clear();
        lastDimension = null;
        lastWarnedKey = "";
        warningCount = 0;
    }

    /** 已提醒过的异常门数量，供测试和外部观察。 */
    public static int warningCount() {
        return warningCount;
    }

    /** 上一次有效提醒的异常门键，供测试验证单次提醒与去重。 */
    public static String lastWarnedKey() {
        return lastWarnedKey;
    }
}
