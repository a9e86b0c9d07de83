// Stand-in for Minecraft's net.minecraft.network.chat.Component, not the real class.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    /** literal: plain text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** translatable: a translation key (no language loaded: the key is the text). */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** Host: the readable text of this component and its siblings (translation keys as-is). */
    String getString();

    /** Host: the translation key, or null for literal text. */
    String getTranslationKey();

    /** Host: the formats applied to this component. */
    List<ChatFormatting> getFormats();

    /** getSiblings: appended components. */
    List<Component> m_7360_();
}
