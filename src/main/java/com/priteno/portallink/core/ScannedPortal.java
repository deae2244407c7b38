/*
 * Pairs a portal reference with an unmodifiable copy of its block positions, and answers key and
 * membership queries.
 */
package com.priteno.portallink.core;

import java.util.List;

import net.minecraft.core.BlockPos;

/** Every block of one local portal. */
public record ScannedPortal(PortalRef ref, List<BlockPos> blocks) {

    public ScannedPortal {
        // List.copyOf detaches the record from the caller's list and throws on null elements.
        blocks = List.copyOf(blocks);
    }

    public String key() {
        return ref.key();
    }

    public boolean contains(BlockPos position) {
        return blocks.contains(position);
    }
}
