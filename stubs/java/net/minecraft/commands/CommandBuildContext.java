/*
 * Stand-in for Minecraft's command build context (stubs/): the registries commands may read.
 */
package net.minecraft.commands;

public interface CommandBuildContext {
}
