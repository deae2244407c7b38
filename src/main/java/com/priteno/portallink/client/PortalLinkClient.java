/*
 * Wires the client side together at startup: a toggle key, one end-of-tick handler, the world
 * renderer, the HUD panel, the client command and a shutdown hook. The tick handler runs i18n, the
 * scan state and the conflict notifier in that order. The notifier therefore sees a snapshot built
 * on the client thread in the same tick. The toggle key is handled last.
 */
package com.priteno.portallink.client;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.client.command.PortalLinkCommand;
import com.priteno.portallink.client.render.PortalLinkHud;
import com.priteno.portallink.client.render.PortalLinkRenderer;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.i18n.PortalI18n;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/// 客户端入口。负责装配：注册按键、tick、世界渲染、HUD、命令与生命周期回调。
public final class PortalLinkClient implements ClientModInitializer {
    // 切换启用的按键绑定。点击切换 PortalLinkConfig.enabled 并立即保存。
    private static KeyMapping toggleKey;

    @Override
    public void onInitializeClient() {
        registerKeyMappings();
        // 每个功能调用自己的注册方法。
        registerTick();
        registerWorldRenderer();
        registerHud();
        PortalLinkCommand.register();
        registerLifecycle();
        PortalLink.LOGGER.info("PortalLink client initialised");
    }

    private static void registerKeyMappings() {
        final KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(PortalLink.MOD_ID, "main"));
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.portallink.toggle", InputConstants.Type.KEYBOARD, InputConstants.KEY_R, category));
    }

    private static void registerTick() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PortalI18n.tick();
            ClientPortalLinkState.tick();
            ConflictNotifier.tick();
            handleKeys(client);
        });
    }

    private static void handleKeys(final Minecraft client) {
        if (client.player == null) {
            // 游戏世界外无效键盘操作。
            // 已按下的键消息被清空，避免进入游戏时意外触发。
            drain(toggleKey);
            return;
        }
        // 检测 "切换启用" 键点击：翻转配置值并立即保存。
        if (drain(toggleKey)) {
            final PortalLinkConfig config = PortalLinkConfig.get();
            config.enabled = !config.enabled;
            config.save();
            // Marking dirty makes the next tick rescan instead of waiting for the distance or time
            // threshold.
            ClientPortalLinkState.markDirty();
        }
    }

    private static boolean drain(final KeyMapping mapping) {
        // A null mapping counts as no click; consumeClick takes one queued press per call.
        return mapping != null && mapping.consumeClick();
    }

    private static void registerWorldRenderer() {
        LevelRenderEvents.BEFORE_GIZMOS.register(PortalLinkRenderer::render);
    }

    private static void registerHud() {
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(PortalLink.MOD_ID, "status_panel"), new PortalLinkHud());
    }

    private static void registerLifecycle() {
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // The config is written once more on shutdown, and the notifier's remembered keys and
            // counters are cleared.
            PortalLinkConfig.get().save();
            ConflictNotifier.reset();
        });
    }
}
