/*
 * Stand-in for Minecraft's level render state (stubs/): the camera of the frame.
 */
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
