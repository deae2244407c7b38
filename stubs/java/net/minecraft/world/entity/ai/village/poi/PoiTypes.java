/*
 * Stand-in for Minecraft's point-of-interest types (stubs/): the nether portal only.
 */
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class PoiTypes {
    public static final ResourceKey<PoiType> NETHER_PORTAL =
        new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "nether_portal"));

    private PoiTypes() {
    }
}
