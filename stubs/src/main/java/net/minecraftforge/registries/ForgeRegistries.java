// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, not the real class.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    /**
     * Only five registries exist here, each wrapping the vanilla built-in one, whereas Forge's
     * class offers many more.
     */
    public static final IForgeRegistry<Block> BLOCKS = of(BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = of(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = of(BuiltInRegistries.ENTITY_TYPE);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = of(BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = of(BuiltInRegistries.ENCHANTMENT);

    /** Host: every registry, in the order RegisterEvent is posted for them. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(BLOCKS, ITEMS, ENTITY_TYPES, SOUND_EVENTS, ENCHANTMENTS);
    }

    private static <V> IForgeRegistry<V> of(MappedRegistry<V> backing) {
        return new ForgeRegistry<>(backing);
    }
}
