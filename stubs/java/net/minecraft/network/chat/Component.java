/*
 * Stand-in for Minecraft's chat component (stubs/): text that is literal or translated through
 * the current Language when it is read.
 */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** The plain text, in the current language. */
    String getString();

    MutableComponent copy();
}
