/*
 * Common initializer that only writes one startup line through the shared logger and registers
 * nothing.
 */
package com.priteno.portallink;

import net.fabricmc.api.ModInitializer;

/** 通用初始化入口（客户端/服务端共用）。 */
public class PortalLinkInit implements ModInitializer {

	@Override
	public void onInitialize() {
		PortalLink.LOGGER.info("[{}] common init", PortalLink.MOD_NAME);
	}
}
