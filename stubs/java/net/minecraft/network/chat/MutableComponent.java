/*
 * Stand-in for Minecraft's MutableComponent (stubs/): literal text or a translation key with its
 * arguments, a colour, and appended siblings. A translation fills %s and %n$s with the arguments.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the last formatting given is kept, and it is treated as a colour, unlike the game,
     * which merges each formatting into the style so that, for example, bold and a colour can both
     * apply.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        this.color = formatting;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    @Override
    public String getString() {
        return render(false);
    }

    /** The text with each coloured part wrapped in tags, for example {@code <red>...</red>}. */
    public String getTagged() {
        return render(true);
    }

    private String render(boolean tagged) {
        StringBuilder out = new StringBuilder(key == null ? text : translate(tagged));
        for (Component sibling : siblings) {
            out.append(sibling instanceof MutableComponent mutable ? mutable.render(tagged) : sibling.getString());
        }
        if (!tagged || color == null) {
            return out.toString();
        }
        String tag = color.name().toLowerCase(Locale.ROOT);
        return "<" + tag + ">" + out + "</" + tag + ">";
    }

    private String translate(boolean tagged) {
        String pattern = Language.getInstance().getOrDefault(key, key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                replacement = index < args.length ? argument(args[index], tagged) : "";
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String argument(Object arg, boolean tagged) {
        if (arg instanceof MutableComponent mutable) {
            return mutable.render(tagged);
        }
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }
}
