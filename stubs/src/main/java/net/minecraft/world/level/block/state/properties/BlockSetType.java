// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockSetType, not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A material set for doors, trapdoors and buttons: whether a hand (or mob) can open it, and its sounds. */
public record BlockSetType(String name, boolean canOpenByHand, String soundPrefix) {
    private static final Map<String, SoundEvent> SOUNDS = new ConcurrentHashMap<>();

    public static final BlockSetType OAK = new BlockSetType("oak", true, "wooden");
    public static final BlockSetType STONE = new BlockSetType("stone", true, "stone");
    public static final BlockSetType IRON = new BlockSetType("iron", false, "iron");

    /** Host: sound of a door/trapdoor of this set opening or closing, e.g. minecraft:block.wooden_door.open. */
    public SoundEvent doorSound(String kind, boolean open) {
        String id = "block." + soundPrefix + "_" + kind + (open ? ".open" : ".close");
        return SOUNDS.computeIfAbsent(id, k -> SoundEvent.m_262824_(new ResourceLocation("minecraft", k)));
    }
}
