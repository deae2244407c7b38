/*
 * Stand-in for Minecraft's LocalPlayer (stubs/): a position and the chat it receives.
 */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    /**
     * This value is fixed, while Minecraft lowers a player's eye height when crouching, swimming
     * or sleeping.
     */
    private static final double EYE_HEIGHT = 1.62;

    private final double x;
    private final double y;
    private final double z;

    public LocalPlayer(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + EYE_HEIGHT, z);
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().addChatMessage(message);
    }
}
