/*
 * Stand-in for Minecraft's frame time tracker (stubs/).
 */
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
