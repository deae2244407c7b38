/*
 * Stand-in for Minecraft's camera render state (stubs/).
 */
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
