/*
 * Stand-in for Minecraft's SubmitNodeCollector (stubs/): runs each custom geometry submission
 * into a recording vertex consumer and keeps a summary of it in world coordinates.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

public class SubmitNodeCollector {
    private final Vec3 camera;
    private final List<String> submitted = new ArrayList<>();

    /** camera is the origin the submitted geometry is relative to. */
    public SubmitNodeCollector(Vec3 camera) {
        this.camera = camera;
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer buffer = new VertexConsumer();
        renderer.render(poseStack.last(), buffer);
        submitted.add(renderType.name() + " " + buffer.summary(camera.x, camera.y, camera.z));
    }

    public List<String> submitted() {
        return submitted;
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
