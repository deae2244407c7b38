/*
 * Lists the link states an entry can carry, each paired with a fixed integer id so it can be
 * stored or sent as a number and turned back with byId.
 */
package com.priteno.portallink.core;

/**
 * 两个维度间单个传送门条目的链接状态。
 */
public enum LinkStatus {
    /** 目标维度中已有匹配的传送门。 */
    LINKED(0),
    /** 目标区域内已有传送门，但尚未对称链接回当前传送门。 */
    CONFLICT(1),
    /** 目标维度中尚未找到候选传送门（可以点燃新框体）。 */
    WILL_CREATE(2),
    /** 未知状态；{@link #byId(int)} 遇到未识别的 id 时返回此值。 */
    UNKNOWN(3);

    private final int id;

    LinkStatus(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    /**
     * Linear search over the four constants; an id with no constant, such as 7 or -1, falls back
     * to UNKNOWN instead of throwing.
     */
    public static LinkStatus byId(int id) {
        for (LinkStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return UNKNOWN;
    }

    /**
     * Only CONFLICT counts as a problem; WILL_CREATE and UNKNOWN do not.
     */
    public boolean isProblem() {
        return this == CONFLICT;
    }
}
