/*
 * Stand-in for Minecraft's LanguageManager (stubs/): the game's language setting; a change
 * loads the new language.
 */
package net.minecraft.client.resources.language;

import java.util.Collection;

import net.minecraft.locale.Language;

public class LanguageManager {
    private final Collection<String> namespaces;
    private String selected;

    public LanguageManager(String selected, Collection<String> namespaces) {
        this.namespaces = namespaces;
        setSelected(selected);
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        this.selected = code;
        Language.load(code, namespaces);
    }
}
