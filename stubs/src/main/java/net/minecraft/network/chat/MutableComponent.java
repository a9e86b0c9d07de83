// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Literal text or a translation key, with formats and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /** withStyle: add one format. */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats only pile up here, whereas the game's style keeps one colour, so RED then BLUE
        // leaves just BLUE, and RESET clears the style.
        if (!formats.contains(format)) formats.add(format);
        return this;
    }

    /** withStyle: add formats. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    /** append. */
    public MutableComponent m_7220_(Component other) {
        siblings.add(other);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public String getTranslationKey() {
        return key;
    }

    @Override
    public List<ChatFormatting> getFormats() {
        return Collections.unmodifiableList(formats);
    }

    @Override
    public List<Component> m_7360_() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && formats.equals(m.formats) && siblings.equals(m.siblings));
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, formats, siblings);
    }

    @Override
    public String toString() {
        return (key != null ? "translation{key='" + key + "'" : "literal{'" + text + "'") + ", formats=" + formats + "}";
    }
}
