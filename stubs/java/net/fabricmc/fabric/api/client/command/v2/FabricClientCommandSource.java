/*
 * Stand-in for Fabric API's client command source (stubs/): replies go to the chat.
 */
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    private final Minecraft client;

    public FabricClientCommandSource(Minecraft client) {
        this.client = client;
    }

    public void sendFeedback(Component message) {
        client.addChatMessage(message);
    }

    public Minecraft getClient() {
        return client;
    }
}
