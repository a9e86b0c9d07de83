package zyad.logicsense;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared mob lists and guard-torch predicates. Every list holds full "namespace:path" entity ids.
 */
public class LogicSenseLib {

    /**
     * Hostile mobs: they investigate noises, explosions and touches.
     */
    public static final Set<String> HOSTILE_MOBS = Set.of(
            "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager",
            "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:creeper",
            "minecraft:spider", "minecraft:cave_spider", "minecraft:witch", "minecraft:pillager",
            "minecraft:vindicator", "minecraft:evoker", "minecraft:illusioner", "minecraft:ravager",
            "minecraft:vex", "minecraft:blaze", "minecraft:ghast", "minecraft:slime", "minecraft:magma_cube",
            "minecraft:phantom", "minecraft:guardian", "minecraft:elder_guardian", "minecraft:shulker",
            "minecraft:silverfish", "minecraft:endermite", "minecraft:hoglin", "minecraft:zoglin",
            "minecraft:piglin_brute", "minecraft:warden",
            "it_takes_a_pillage:archer", "it_takes_a_pillage:skirmisher", "it_takes_a_pillage:legioner",
            "it_takes_a_pillage:heavy", "it_takes_a_pillage:bastioneer", "it_takes_a_pillage:pillager_captain");

    /**
     * Passive mobs: they flee from explosions and ignore touches.
     */
    public static final Set<String> PASSIVE_MOBS = Set.of(
            "minecraft:villager", "minecraft:wandering_trader", "minecraft:cow", "minecraft:mooshroom",
            "minecraft:pig", "minecraft:sheep", "minecraft:chicken", "minecraft:rabbit", "minecraft:horse",
            "minecraft:donkey", "minecraft:mule", "minecraft:cat", "minecraft:ocelot", "minecraft:parrot",
            "minecraft:turtle", "minecraft:frog", "minecraft:camel", "minecraft:sniffer", "minecraft:fox");

    /**
     * Neutral mobs that do not implement NeutralMob.
     */
    public static final Set<String> SPECIAL_NEUTRAL_MOBS = Set.of(
            "minecraft:piglin", "minecraft:llama", "minecraft:trader_llama", "minecraft:goat",
            "minecraft:panda", "minecraft:dolphin");

    /**
     * Mobs that react to noise, explosions and touch: hostiles with ears, wolves, foxes, villagers,
     * golems, guards and the passive animals that flee.
     */
    public static final Set<String> HEARING_MOBS = Set.of(
            "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager",
            "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:creeper",
            "minecraft:spider", "minecraft:cave_spider", "minecraft:enderman", "minecraft:witch",
            "minecraft:pillager", "minecraft:vindicator", "minecraft:evoker", "minecraft:illusioner",
            "minecraft:ravager", "minecraft:vex", "minecraft:piglin", "minecraft:piglin_brute",
            "minecraft:hoglin", "minecraft:zoglin", "minecraft:zombified_piglin", "minecraft:warden",
            "minecraft:wolf", "minecraft:fox", "minecraft:villager", "minecraft:wandering_trader",
            "minecraft:iron_golem", "minecraft:snow_golem", "guardvillagers:guard",
            "minecraft:cow", "minecraft:mooshroom", "minecraft:pig", "minecraft:sheep", "minecraft:chicken",
            "minecraft:rabbit", "minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:llama",
            "minecraft:goat", "minecraft:cat", "minecraft:ocelot", "minecraft:parrot", "minecraft:turtle",
            "minecraft:panda");

    /**
     * Mobs without ears: they never hear alerts.
     */
    public static final Set<String> DEAF_MOBS = Set.of(
            "minecraft:slime", "minecraft:magma_cube", "minecraft:blaze", "minecraft:ghast",
            "minecraft:shulker", "minecraft:phantom", "minecraft:guardian", "minecraft:elder_guardian",
            "minecraft:silverfish", "minecraft:endermite");

    /**
     * Nocturnal mobs: they see farther in the dark and less in bright light.
     */
    public static final Set<String> NIGHT_VISION_MOBS = Set.of(
            "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager",
            "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:creeper",
            "minecraft:spider", "minecraft:cave_spider", "minecraft:enderman", "minecraft:phantom",
            "minecraft:bat", "minecraft:cat", "minecraft:ocelot", "minecraft:fox");

    /**
     * Mobs that smell wounded enemies.
     */
    public static final Set<String> SMELLING_MOBS = Set.of(
            "minecraft:wolf", "minecraft:fox", "minecraft:zombie", "minecraft:husk",
            "minecraft:zombie_villager", "minecraft:drowned", "minecraft:hoglin", "minecraft:zoglin",
            "minecraft:ravager", "minecraft:polar_bear", "minecraft:warden", "minecraft:cat",
            "minecraft:ocelot", "minecraft:spider", "minecraft:cave_spider");

    /**
     * Guards and the torch carriers.
     */
    public static final Set<String> GUARD_MOBS = Set.of(
            "guardvillagers:guard", "minecraft:vex", "minecraft:pillager", "minecraft:vindicator");

    /**
     * At or below this light the guard turns its torch on.
     */
    private static final int DARK_LIGHT_LEVEL = 7;
    /**
     * The guard's own light block (level 14 at its head) gives 13 at its feet, so only a brighter
     * light there means it is no longer dark.
     */
    private static final int OWN_LIGHT_AT_FEET = 13;

    public static boolean isEligibleGuardMob(Mob mob) {
        if (mob == null) return false;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return id != null && GUARD_MOBS.contains(id.toString());
    }

    public static boolean isEligibleTorchGuard(Mob mob) {
        return isEligibleGuardMob(mob);
    }

    public static boolean isRainingOnMob(Mob mob) {
        Level level = mob.m_9236_();
        BlockPos feet = mob.m_20183_();
        return level.m_46758_(feet) || level.m_46758_(feet.m_7494_());
    }

    /**
     * Only a living guard lights up: a dying one still ticks until its body is removed.
     */
    public static boolean shouldTurnOnTorch(Mob mob) {
        return mob.m_6084_() && mob.m_9236_().m_46803_(mob.m_20183_()) <= DARK_LIGHT_LEVEL;
    }

    public static boolean shouldStayOnTorch(Mob mob) {
        return mob.m_9236_().m_46803_(mob.m_20183_()) <= OWN_LIGHT_AT_FEET;
    }

    public static boolean shouldShowGuardTorch(Mob mob) {
        return mob.m_9236_().m_8055_(mob.m_20183_().m_7494_()).m_60713_(Blocks.f_152480_);
    }
}
