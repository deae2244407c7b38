/*
 * Partitions a snapshot's portals into link groups: portals joined by a match, in either
 * direction, over both entry lists share a group. A group's key is its members' keys, sorted and
 * joined by '\u0001', so it does not depend on the order of the entries; a portal in no link is a
 * group of its own, keyed by its own key.
 */
package com.priteno.portallink.core;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 链接分组：按匹配关系（任一方向）把传送门连成组。
 */
public final class LinkGroups {
    /** portal key -> its group's key. */
    private final Map<String, String> groupByKey;

    private LinkGroups(Map<String, String> groupByKey) {
        this.groupByKey = groupByKey;
    }

    public static LinkGroups of(PortalSnapshot snapshot) {
        // Union-find over portal keys, each root standing for one group.
        Map<String, String> parent = new HashMap<>();
        for (PortalEntry entry : snapshot.allEntries()) {
            parent.putIfAbsent(entry.key(), entry.key());
            if (entry.hasMatch()) {
                parent.putIfAbsent(entry.matched().key(), entry.matched().key());
                parent.put(root(parent, entry.key()), root(parent, entry.matched().key()));
            }
        }
        Map<String, TreeSet<String>> members = new HashMap<>();
        for (String key : parent.keySet()) {
            members.computeIfAbsent(root(parent, key), r -> new TreeSet<>()).add(key);
        }
        Map<String, String> groupByKey = new HashMap<>();
        for (TreeSet<String> group : members.values()) {
            String groupKey = String.join("\u0001", group);
            for (String key : group) {
                groupByKey.put(key, groupKey);
            }
        }
        return new LinkGroups(groupByKey);
    }

    private static String root(Map<String, String> parent, String key) {
        String current = key;
        while (!parent.get(current).equals(current)) {
            current = parent.get(current);
        }
        return current;
    }

    /** The key of the group holding this portal; an unknown portal is a group of its own. */
    public String groupOf(String portalKey) {
        return groupByKey.getOrDefault(portalKey, portalKey);
    }
}
