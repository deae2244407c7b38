/*
 * Stand-in for Minecraft's typed registry key (stubs/); two keys are equal when their
 * identifiers are.
 */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {

    @Override
    public String toString() {
        return identifier.toString();
    }
}
