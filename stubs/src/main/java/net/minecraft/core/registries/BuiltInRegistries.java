// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries, not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/** One registry per kind; the catalog classes (Blocks, Items, EntityType, ...) register into them at class init. */
public final class BuiltInRegistries {
    /** ENTITY_TYPE (minecraft:entity_type, default minecraft:pig). */
    public static final DefaultedRegistry<EntityType<?>> f_256780_ =
            new MappedRegistry<>(Registries.ENTITY_TYPE, new ResourceLocation("minecraft", "pig"));
    /**
     * These registries never freeze, so register works at any time; Minecraft freezes its built-in
     * registries after bootstrap and then rejects new entries.
     */
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, new ResourceLocation("minecraft", "air"));
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, new ResourceLocation("minecraft", "air"));
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final MappedRegistry<Enchantment> ENCHANTMENT = new MappedRegistry<>(Registries.ENCHANTMENT);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID, new ResourceLocation("minecraft", "empty"));
    public static final MappedRegistry<PoiType> POINT_OF_INTEREST_TYPE = new MappedRegistry<>(Registries.POINT_OF_INTEREST_TYPE);

    /** Plain-named alias of f_256780_ for host code. */
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = (MappedRegistry<EntityType<?>>) f_256780_;

    private BuiltInRegistries() {
    }
}
