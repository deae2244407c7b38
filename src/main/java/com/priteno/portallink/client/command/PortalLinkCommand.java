/*
 * Registers the client-side /portallink command, whose bare form, list and rescan all run one
 * scan-and-report path, while toggle flips the enabled flag and config opens the settings screen.
 * A list request prints a gray scanning notice at once, then passes a callback to
 * ClientPortalLinkState.requestScan. The report is printed later, when that callback receives a
 * snapshot, so chat output comes after the command has already returned. Each entry in the
 * snapshot becomes one chat line colored by its link status.
 */
package com.priteno.portallink.client.command;

import com.priteno.portallink.client.ClientPortalLinkState;
import com.priteno.portallink.client.gui.PortalLinkConfigScreen;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.PortalEntry;
import com.priteno.portallink.core.PortalSnapshot;

import java.util.Locale;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * {@code /portallink} 客户端命令。列表命令通过扫描回调报告结果。
 */
public final class PortalLinkCommand {
	private PortalLinkCommand() {
	}

	public static void register() {
		// The bare command, "list" and "rescan" all execute list, so rescan behaves exactly like
		// list here.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
				ClientCommands.literal("portallink")
						.executes(ctx -> list(ctx.getSource()))
						.then(ClientCommands.literal("list")
								.executes(ctx -> list(ctx.getSource())))
						.then(ClientCommands.literal("rescan")
								.executes(ctx -> list(ctx.getSource())))
						.then(ClientCommands.literal("toggle")
								.executes(ctx -> toggle(ctx.getSource())))
						.then(ClientCommands.literal("config")
								.executes(ctx -> openConfig(ctx.getSource())))));
	}

	private static int list(FabricClientCommandSource source) {
		source.sendFeedback(Component.translatable("portallink.command.scanning").withStyle(ChatFormatting.GRAY));
		// Returns 1 as soon as the scan is queued, so the result says nothing about whether any
		// portals were found.
		ClientPortalLinkState.requestScan(snapshot -> report(source, snapshot));
		return 1;
	}

	private static void report(FabricClientCommandSource source, PortalSnapshot snapshot) {
		// A null snapshot is handled the same as an empty one, so the callback may deliver null
		// without an exception here.
		if (snapshot == null || snapshot.isEmpty()) {
			source.sendFeedback(Component.translatable("portallink.command.empty").withStyle(ChatFormatting.GRAY));
			return;
		}
		source.sendFeedback(Component.translatable("portallink.command.header", snapshot.entries().size())
				.withStyle(ChatFormatting.AQUA));
		// When otherKnown is false, a yellow notice comes before the entries, but the entries are
		// still listed.
		if (!snapshot.otherKnown()) {
			source.sendFeedback(Component.translatable("portallink.command.incomplete")
					.withStyle(ChatFormatting.YELLOW));
		}
		for (PortalEntry entry : snapshot.entries()) {
			source.sendFeedback(describe(entry));
		}
	}

	/** 一行描述：本端传送门中心，以及对端传送门中心或预计落点。 */
	private static Component describe(PortalEntry entry) {
		BlockPos self = entry.portal().ref().centerPos();
		// The switch has no default branch, so it must name every status constant; a new status
		// without a case here will not compile.
		ChatFormatting color = switch (entry.status()) {
			case LINKED -> ChatFormatting.GREEN;
			case CONFLICT -> ChatFormatting.RED;
			case WILL_CREATE -> ChatFormatting.GOLD;
			case UNKNOWN -> ChatFormatting.GRAY;
		};
		Component status = Component.translatable("portallink.status." + entry.status().name().toLowerCase(Locale.ROOT))
				.withStyle(color);
		// A matched entry shows the partner's center and its distance rounded to the nearest
		// block, so 12.6 becomes 13. An unmatched entry shows its target anchor instead.
		if (entry.hasMatch()) {
			BlockPos partner = entry.matched().ref().centerPos();
			return Component.translatable("portallink.command.line_linked", status,
					self.getX(), self.getY(), self.getZ(),
					partner.getX(), partner.getY(), partner.getZ(),
					Math.round(entry.matchedDistance()));
		}
		BlockPos target = entry.targetAnchor();
		return Component.translatable("portallink.command.line_open", status,
				self.getX(), self.getY(), self.getZ(),
				target.getX(), target.getY(), target.getZ());
	}

	private static int toggle(FabricClientCommandSource source) {
		PortalLinkConfig config = PortalLinkConfig.get();
		config.enabled = !config.enabled;
		// The config is saved and the client state is marked dirty before the feedback is sent, so
		// the new flag is already persisted when the player reads it.
		config.save();
		ClientPortalLinkState.markDirty();
		source.sendFeedback(config.enabled
				? Component.translatable("portallink.command.enabled")
				: Component.translatable("portallink.command.disabled"));
		// The result mirrors the new state: 1 when the flag is now enabled, 0 when it is now
		// disabled.
		return config.enabled ? 1 : 0;
	}

	private static int openConfig(FabricClientCommandSource source) {
		// 交给客户端任务队列打开配置屏。
		Minecraft client = source.getClient();
		// Passing null as the parent means onClose later shows null rather than returning to any
		// previous screen.
		client.execute(() -> PortalLinkConfigScreen.open(null));
		return 1;
	}
}
