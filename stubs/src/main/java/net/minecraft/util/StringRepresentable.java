// Stand-in for Minecraft's net.minecraft.util.StringRepresentable, not the real class.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName: the lower-case name used in ids and block state strings. */
    String m_7912_();
}
