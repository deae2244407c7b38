/*
 * Turns one range marker into camera-relative quads sent to the frame's node collector. It draws
 * optional translucent walls on the four sides, then a frame of corner posts and bottom and top
 * rims in the edge colour. Every shape goes through quadBothSides, which calls quad twice; quad
 * writes four vertices through vertex. Both submissions capture coordinates that are worked out
 * before the lambdas run. A runtime failure while submitting is logged and only that marker is
 * skipped.
 */
package com.priteno.portallink.client.render;

import com.priteno.portallink.PortalLink;
import com.priteno.portallink.config.PortalLinkConfig;
import com.priteno.portallink.core.RangeMarker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

/**
 * Claim areas as filled, double-sided quads.
 *
 * Submitted through {@code SubmitNodeCollector} on {@code RenderTypes.debugQuads()}; alpha
 * is baked into the vertex colour.
 */
final class RangeMeshRenderer {

    private static final int FULL_BRIGHT = 0xF000F0;

    /** Half the thickness of posts and rims, in blocks. */
    private static final double EDGE = 0.08;

    /** How far rims sit inside the top and bottom faces of the area. */
    private static final double RIM_INSET = 0.02;

    private RangeMeshRenderer() {
    }

    /** Camera position from the level render state, falling back to the main camera. */
    private static Vec3 camera(LevelRenderContext context) {
        // If reading the level render state throws a runtime exception, the main camera's position
        // is used instead.
        try {
            return context.levelState().cameraRenderState.pos;
        } catch (RuntimeException exception) {
            return Minecraft.getInstance().gameRenderer.mainCamera().position();
        }
    }

    static void render(LevelRenderContext context, PortalLinkConfig config, RangeMarker marker, int rgb) {
        Vec3 cam = camera(context);
        // geometry is emitted relative to the camera
        double x0 = marker.minBlockX() - cam.x;
        // The +1.0 makes the inclusive max block cover its full width: minX 10, maxX 12 and cam.x
        // 11.5 give x0 -1.5 and x1 1.5, a three-block span.
        double x1 = marker.maxBlockX() + 1.0 - cam.x;
        double z0 = marker.minBlockZ() - cam.z;
        double z1 = marker.maxBlockZ() + 1.0 - cam.z;
        double yDown = marker.bottomY() - cam.y;
        double yUp = marker.topY() - cam.y;

        // rgb is expected without alpha; walls and frame get separate alphas from the config.
        int wallArgb = PortalPalette.withAlpha(rgb, config.zoneWallAlpha);
        int edgeArgb = PortalPalette.withAlpha(rgb, config.zoneEdgeAlpha);

        // The catch covers the submissions but not the camera lookup; a failure logs a warning and
        // this marker's area is not drawn this frame.
        try {
            SubmitNodeCollector collector = context.submitNodeCollector();
            PoseStack pose = context.poseStack();

            // --- the walls: one translucent field per side ---
            if (config.showZoneWalls) {
                // The walls are only drawn when showZoneWalls is set. The four calls walk the
                // footprint corners in order (x0,z0 → x1,z0 → x1,z1 → x0,z1), so each side joins
                // the next.
                collector.submitCustomGeometry(pose, RenderTypes.debugQuads(), (poseEntry, buffer) -> {
                    wallQuad(buffer, poseEntry, wallArgb, x0, z0, x1, z0, yDown, yUp);
                    wallQuad(buffer, poseEntry, wallArgb, x1, z0, x1, z1, yDown, yUp);
                    wallQuad(buffer, poseEntry, wallArgb, x1, z1, x0, z1, yDown, yUp);
                    wallQuad(buffer, poseEntry, wallArgb, x0, z1, x0, z0, yDown, yUp);
                });
            }

            // --- the frame: vertical corner posts plus rims at the bottom and the top ---
            collector.submitCustomGeometry(pose, RenderTypes.debugQuads(), (poseEntry, buffer) -> {
                // Each post is centred on a footprint corner and is 2 × EDGE = 0.16 blocks wide.
                postXZ(buffer, poseEntry, edgeArgb, x0, z0, yDown, yUp);
                postXZ(buffer, poseEntry, edgeArgb, x1, z0, yDown, yUp);
                postXZ(buffer, poseEntry, edgeArgb, x1, z1, yDown, yUp);
                postXZ(buffer, poseEntry, edgeArgb, x0, z1, yDown, yUp);

                // Four rims at the bottom height and four at the top outline both horizontal
                // faces.
                rimX(buffer, poseEntry, edgeArgb, x0, x1, z0, yDown);
                rimX(buffer, poseEntry, edgeArgb, x0, x1, z1, yDown);
                rimZ(buffer, poseEntry, edgeArgb, z0, z1, x0, yDown);
                rimZ(buffer, poseEntry, edgeArgb, z0, z1, x1, yDown);
                rimX(buffer, poseEntry, edgeArgb, x0, x1, z0, yUp);
                rimX(buffer, poseEntry, edgeArgb, x0, x1, z1, yUp);
                rimZ(buffer, poseEntry, edgeArgb, z0, z1, x0, yUp);
                rimZ(buffer, poseEntry, edgeArgb, z0, z1, x1, yUp);
            });
        } catch (RuntimeException exception) {
            PortalLink.LOGGER.warn("could not submit claim area", exception);
        }
    }

    /** A vertical wall along one side, visible from both sides. */
    private static void wallQuad(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double ax,
            double az,
            double bx,
            double bz,
            double yDown,
            double yUp) {
        // The vertices run bottom a, bottom b, top b, top a, tracing the rectangle's outline in
        // order.
        quadBothSides(buffer, pose, argb, ax, yDown, az, bx, yDown, bz, bx, yUp, bz, ax, yUp, az);
    }

    /** A vertical post on one corner, made of two crossed quads. */
    private static void postXZ(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double x,
            double z,
            double yDown,
            double yUp) {
        // Two perpendicular quads crossing at the corner keep the post visible edge-on from any
        // horizontal direction.
        quadBothSides(buffer, pose, argb,
                x - EDGE, yDown, z, x + EDGE, yDown, z, x + EDGE, yUp, z, x - EDGE, yUp, z);
        quadBothSides(buffer, pose, argb,
                x, yDown, z - EDGE, x, yDown, z + EDGE, x, yUp, z + EDGE, x, yUp, z - EDGE);
    }

    /** A horizontal band along an edge running east-west, shifted by the rim inset. */
    private static void rimX(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double x0,
            double x1,
            double z,
            double y) {
        // The sign is tested on the camera-relative height, so an edge above the camera is lowered
        // and one at or below it is raised. For example, y 3 becomes 2.98 and y -2 becomes -1.98.
        double yOffset = y > 0 ? -RIM_INSET : RIM_INSET;
        double yy = y + yOffset;
        quadBothSides(buffer, pose, argb, x0, yy, z - EDGE, x1, yy, z - EDGE, x1, yy, z + EDGE, x0, yy, z + EDGE);
    }

    /** A horizontal band along an edge running north-south. */
    private static void rimZ(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double z0,
            double z1,
            double x,
            double y) {
        // Same inset rule as rimX.
        double yOffset = y > 0 ? -RIM_INSET : RIM_INSET;
        double yy = y + yOffset;
        quadBothSides(buffer, pose, argb, x - EDGE, yy, z0, x + EDGE, yy, z0, x + EDGE, yy, z1, x - EDGE, yy, z1);
    }

    private static void quad(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double ax,
            double ay,
            double az,
            double bx,
            double by,
            double bz,
            double cx,
            double cy,
            double cz,
            double dx,
            double dy,
            double dz) {
        vertex(buffer, pose, argb, ax, ay, az);
        vertex(buffer, pose, argb, bx, by, bz);
        vertex(buffer, pose, argb, cx, cy, cz);
        vertex(buffer, pose, argb, dx, dy, dz);
    }

    /** The same quad wound both ways, so it shows from either side. */
    private static void quadBothSides(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double ax,
            double ay,
            double az,
            double bx,
            double by,
            double bz,
            double cx,
            double cy,
            double cz,
            double dx,
            double dy,
            double dz) {
        quad(buffer, pose, argb, ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz);
        // The second pass lists the vertices in reverse (d, c, b, a), flipping the winding, so
        // each face costs eight vertices.
        quad(buffer, pose, argb, dx, dy, dz, cx, cy, cz, bx, by, bz, ax, ay, az);
    }

    private static void vertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            int argb,
            double x,
            double y,
            double z) {
        // Coordinates are camera-relative and stay small near the viewer, which limits precision
        // loss in the float casts. UV is zero, and every face, wall or rim, gets the same upward
        // normal.
        buffer.addVertex(pose, (float) x, (float) y, (float) z)
                .setColor(argb)
                .setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
