/*
 * Holds the module's identity constants and the single SLF4J logger that the other classes write
 * through; the class cannot be instantiated and keeps no runtime state.
 */
package com.priteno.portallink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PortalLink 信标与身份常量。
 *
 * <p>本模块是服务端/通用侧的"根信标"：</p>
 * <ul>
 *   <li>仅暴露模块标识与日志器</li>
 *   <li>不持有任何运行时状态（场景图、配置等）</li>
 * </ul>
 */
public final class PortalLink {

    public static final String MOD_ID = "portallink";
    public static final String MOD_NAME = "Portal Link";
    public static final String MOD_VERSION = "1.16.3";
    public static final String AUTHOR = "Alex Sample";
    public static final String HOMEPAGE = "https://homepage.example/portal-link";
    public static final String GITHUB = "https://code.example/portal-link";

    /**
     * The logger is named after the display name rather than MOD_ID, so log lines carry that
     * label.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private PortalLink() {
            /* 禁止实例化 */
    }
}
