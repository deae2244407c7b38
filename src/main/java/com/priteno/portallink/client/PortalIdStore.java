/*
 * Gives each portal key a small, persistent number for status messages. The first call to get()
 * loads the map from the config directory. idOf returns an existing number, or assigns the next
 * one and immediately rewrites the whole file. load repairs the counter so numbers are never
 * reused. Gson serializes the instance fields ids and next and skips static fields such as
 * instance.
 */
package com.priteno.portallink.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.priteno.portallink.PortalLink;
import com.priteno.portallink.core.PortalRef;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;

/**
 * 稳定编号存储。让传送门状态消息显示短编号（#3）而非冗长的维度和坐标字符串。
 *
 * <p>映射随时间不断累积，并持久化到游戏配置目录，因此编号能在世界重载后保留。
 * 这里只维护键到编号的查找表。</p>
 */
public final class PortalIdStore {

    /// 全局Gson实例，配置成美化输出格式。
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "portallink-ids.json";

    /** 每个门的身份 -> 分配到的编号。 */
    private final Map<String, Integer> ids = new HashMap<>();
    /** 下一个要分配的编号。 */
    private int next = 1;

    private static PortalIdStore instance;

    private PortalIdStore() {
    }

    /** 客户端单例，首次访问时加载。 */
    public static PortalIdStore get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** 给定传送门的稳定编号，必要时新分配。 */
    public int idOf(final PortalRef portal) {
        return idOf(portal.key());
    }

    /** 给定稳定键的编号，必要时新分配。 */
    public int idOf(final String key) {
            /*
        * 如果当前键已经有编号，直接取值。
         */
        final Integer existing = ids.get(key);
        if (existing != null) {
            return existing;
        }
        /// 分配新编号并持久化。
        final int assigned = next++;
        ids.put(key, assigned);
        // The whole map is rewritten on every new assignment; lookups of known keys never touch
        // the disk.
        save();
        return assigned;
    }

    /** 按位置和维度（主世界或下界）构造键并取编号。 */
    public int idOf(final BlockPos anchor, final boolean nether) {
        final String dimension = nether ? "the_nether" : "overworld";
        // For example, a nether anchor at 8,64,-3 becomes the key the_nether@8,64,-3, and any
        // anchor with nether false is keyed under overworld.
        return idOf(dimension + "@" + anchor.getX() + "," + anchor.getY() + "," + anchor.getZ());
    }

    /** 已分配的编号数量，用于测试和观察。 */
    public int count() {
        return ids.size();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /// 从文件加载已保存的编号映射。文件不存在或读取失败时返回新的空存储，读取失败时记录警告日志。
    private static PortalIdStore load() {
        final Path path = file();
        if (!Files.exists(path)) {
            return new PortalIdStore();
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            final PortalIdStore loaded = GSON.fromJson(reader, PortalIdStore.class);
            // Gson returns null for an empty file, which is then treated like a missing one.
            if (loaded == null) {
                return new PortalIdStore();
            }
                    /*
                     * 确保加载后的next不会与已有编号冲突，
                     * 防止旧数据导致编号重复分配。
                     */
            loaded.next = Math.max(1, loaded.next);
            for (final int value : loaded.ids.values()) {
                // Example: a file holding ids {a:1, b:5} with next 3 ends with next 6, so the next
                // assignment cannot collide with b.
                loaded.next = Math.max(loaded.next, value + 1);
            }
            return loaded;
        } catch (IOException | JsonSyntaxException exception) {
            // A malformed file only loses its numbering, and the next save overwrites it with the
            // fresh map.
            PortalLink.LOGGER.warn("could not read {}, starting a fresh portal numbering", path, exception);
            return new PortalIdStore();
        }
    }

    /// 将当前编号映射和下一个编号保存到文件。写入失败时记录警告日志。
    private void save() {
        final Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            PortalLink.LOGGER.warn("could not write {}", path, exception);
        }
    }
}
