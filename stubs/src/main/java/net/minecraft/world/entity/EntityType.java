// Stand-in for Minecraft's net.minecraft.world.entity.EntityType, not the real class.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.horse.Mule;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.animal.horse.TraderLlama;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownTrident;

/**
 * An entity type: vanilla's id, box size, eye height and category, plus a factory that builds the entity.
 * Every constant is registered in BuiltInRegistries.ENTITY_TYPE when this class initialises.
 */
public class EntityType<T extends Entity> {
    /** Builds an entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    /**
     * Only the types declared below exist in this stub. Vanilla types left out, such as item or
     * boat entities, have no constant and no registry entry here.
     */
    public static final EntityType<Zombie> ZOMBIE =
            register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.74F);
    public static final EntityType<Husk> HUSK =
            register("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.74F);
    public static final EntityType<Drowned> DROWNED =
            register("drowned", Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.74F);
    public static final EntityType<Skeleton> SKELETON =
            register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, 1.74F);
    public static final EntityType<Stray> STRAY =
            register("stray", Stray::new, MobCategory.MONSTER, 0.6F, 1.99F, 1.74F);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON =
            register("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F, 2.1F);
    public static final EntityType<Creeper> CREEPER =
            register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, 1.445F);
    public static final EntityType<Spider> SPIDER =
            register("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F, 0.65F);
    public static final EntityType<CaveSpider> CAVE_SPIDER =
            register("cave_spider", CaveSpider::new, MobCategory.MONSTER, 0.7F, 0.5F, 0.45F);
    public static final EntityType<EnderMan> ENDERMAN =
            register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F, 2.55F);
    public static final EntityType<Endermite> ENDERMITE =
            register("endermite", Endermite::new, MobCategory.MONSTER, 0.4F, 0.3F, 0.13F);
    public static final EntityType<Silverfish> SILVERFISH =
            register("silverfish", Silverfish::new, MobCategory.MONSTER, 0.4F, 0.3F, 0.13F);
    public static final EntityType<Witch> WITCH =
            register("witch", Witch::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Pillager> PILLAGER =
            register("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Vindicator> VINDICATOR =
            register("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Evoker> EVOKER =
            register("evoker", Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Illusioner> ILLUSIONER =
            register("illusioner", Illusioner::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Ravager> RAVAGER =
            register("ravager", Ravager::new, MobCategory.MONSTER, 1.95F, 2.2F, 1.87F);
    public static final EntityType<Vex> VEX =
            register("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, 0.51875F);
    public static final EntityType<Blaze> BLAZE =
            register("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, 1.53F);
    public static final EntityType<Ghast> GHAST =
            register("ghast", Ghast::new, MobCategory.MONSTER, 4.0F, 4.0F, 2.6F);
    public static final EntityType<Slime> SLIME =
            register("slime", Slime::new, MobCategory.MONSTER, 2.04F, 2.04F, 1.275F);
    public static final EntityType<MagmaCube> MAGMA_CUBE =
            register("magma_cube", MagmaCube::new, MobCategory.MONSTER, 2.04F, 2.04F, 1.275F);
    public static final EntityType<Phantom> PHANTOM =
            register("phantom", Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F, 0.175F);
    public static final EntityType<Guardian> GUARDIAN =
            register("guardian", Guardian::new, MobCategory.MONSTER, 0.85F, 0.85F, 0.425F);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN =
            register("elder_guardian", ElderGuardian::new, MobCategory.MONSTER, 1.9975F, 1.9975F, 0.99875F);
    public static final EntityType<Shulker> SHULKER =
            register("shulker", Shulker::new, MobCategory.MONSTER, 1.0F, 1.0F, 0.5F);
    public static final EntityType<Hoglin> HOGLIN =
            register("hoglin", Hoglin::new, MobCategory.MONSTER, 1.3965F, 1.4F, 1.19F);
    public static final EntityType<Zoglin> ZOGLIN =
            register("zoglin", Zoglin::new, MobCategory.MONSTER, 1.3965F, 1.4F, 1.19F);
    public static final EntityType<Piglin> PIGLIN =
            register("piglin", Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.79F);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN =
            register("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.79F);
    public static final EntityType<Warden> WARDEN =
            register("warden", Warden::new, MobCategory.MONSTER, 0.9F, 2.9F, 2.465F);
    public static final EntityType<WitherBoss> WITHER =
            register("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, 2.975F);
    public static final EntityType<EnderDragon> ENDER_DRAGON =
            register("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, 6.8F);
    public static final EntityType<Strider> STRIDER =
            register("strider", Strider::new, MobCategory.CREATURE, 0.9F, 1.7F, 1.445F);
    public static final EntityType<Villager> VILLAGER =
            register("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F, 1.62F);
    public static final EntityType<WanderingTrader> WANDERING_TRADER =
            register("wandering_trader", WanderingTrader::new, MobCategory.CREATURE, 0.6F, 1.95F, 1.62F);
    public static final EntityType<IronGolem> IRON_GOLEM =
            register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, 2.295F);
    public static final EntityType<SnowGolem> SNOW_GOLEM =
            register("snow_golem", SnowGolem::new, MobCategory.MISC, 0.7F, 1.9F, 1.7F);
    public static final EntityType<Wolf> WOLF =
            register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, 0.68F);
    public static final EntityType<Fox> FOX =
            register("fox", Fox::new, MobCategory.CREATURE, 0.6F, 0.7F, 0.4F);
    public static final EntityType<Cat> CAT =
            register("cat", Cat::new, MobCategory.CREATURE, 0.6F, 0.7F, 0.595F);
    public static final EntityType<Ocelot> OCELOT =
            register("ocelot", Ocelot::new, MobCategory.CREATURE, 0.6F, 0.7F, 0.595F);
    public static final EntityType<Sheep> SHEEP =
            register("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F, 1.235F);
    public static final EntityType<Cow> COW =
            register("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, 1.3F);
    public static final EntityType<Pig> f_20510_ =
            register("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F, 0.765F);
    /**
     * Both names hold one registered type. Vanilla declares the pig type once, so this alias
     * exists only in the stub.
     */
    public static final EntityType<Pig> PIG = f_20510_;
    public static final EntityType<Chicken> CHICKEN =
            register("chicken", Chicken::new, MobCategory.CREATURE, 0.4F, 0.7F, 0.644F);
    public static final EntityType<Rabbit> RABBIT =
            register("rabbit", Rabbit::new, MobCategory.CREATURE, 0.4F, 0.5F, 0.425F);
    public static final EntityType<Horse> HORSE =
            register("horse", Horse::new, MobCategory.CREATURE, 1.3964844F, 1.6F, 1.52F);
    public static final EntityType<SkeletonHorse> SKELETON_HORSE =
            register("skeleton_horse", SkeletonHorse::new, MobCategory.CREATURE, 1.3964844F, 1.6F, 1.52F);
    public static final EntityType<Llama> LLAMA =
            register("llama", Llama::new, MobCategory.CREATURE, 0.9F, 1.87F, 1.7765F);
    public static final EntityType<Bee> BEE =
            register("bee", Bee::new, MobCategory.CREATURE, 0.7F, 0.6F, 0.3F);
    public static final EntityType<Allay> ALLAY =
            register("allay", Allay::new, MobCategory.CREATURE, 0.35F, 0.6F, 0.36F);
    public static final EntityType<Squid> SQUID =
            register("squid", Squid::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F, 0.4F);
    public static final EntityType<GlowSquid> GLOW_SQUID =
            register("glow_squid", GlowSquid::new, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F, 0.4F);
    public static final EntityType<Bat> BAT =
            register("bat", Bat::new, MobCategory.AMBIENT, 0.5F, 0.9F, 0.45F);
    public static final EntityType<Goat> GOAT =
            register("goat", Goat::new, MobCategory.CREATURE, 0.9F, 1.3F, 1.105F);
    public static final EntityType<PolarBear> POLAR_BEAR =
            register("polar_bear", PolarBear::new, MobCategory.CREATURE, 1.4F, 1.4F, 1.19F);
    public static final EntityType<Panda> PANDA =
            register("panda", Panda::new, MobCategory.CREATURE, 1.3F, 1.25F, 1.0625F);
    public static final EntityType<Turtle> TURTLE =
            register("turtle", Turtle::new, MobCategory.CREATURE, 1.2F, 0.4F, 0.34F);
    public static final EntityType<Axolotl> AXOLOTL =
            register("axolotl", Axolotl::new, MobCategory.AXOLOTLS, 0.75F, 0.42F, 0.2751F);
    public static final EntityType<Frog> FROG =
            register("frog", Frog::new, MobCategory.CREATURE, 0.5F, 0.5F, 0.425F);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER =
            register("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.74F);
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE =
            register("piglin_brute", PiglinBrute::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.79F);
    public static final EntityType<MushroomCow> MOOSHROOM =
            register("mooshroom", MushroomCow::new, MobCategory.CREATURE, 0.9F, 1.4F, 1.3F);
    public static final EntityType<Parrot> PARROT =
            register("parrot", Parrot::new, MobCategory.CREATURE, 0.5F, 0.9F, 0.54F);
    public static final EntityType<Dolphin> DOLPHIN =
            register("dolphin", Dolphin::new, MobCategory.WATER_CREATURE, 0.9F, 0.6F, 0.3F);
    public static final EntityType<Camel> CAMEL =
            register("camel", Camel::new, MobCategory.CREATURE, 1.7F, 2.375F, 2.275F);
    public static final EntityType<Donkey> DONKEY =
            register("donkey", Donkey::new, MobCategory.CREATURE, 1.3964844F, 1.5F, 1.425F);
    public static final EntityType<Mule> MULE =
            register("mule", Mule::new, MobCategory.CREATURE, 1.3964844F, 1.6F, 1.52F);
    public static final EntityType<TraderLlama> TRADER_LLAMA =
            register("trader_llama", TraderLlama::new, MobCategory.CREATURE, 0.9F, 1.87F, 1.7765F);
    public static final EntityType<Sniffer> SNIFFER =
            register("sniffer", Sniffer::new, MobCategory.CREATURE, 1.9F, 1.75F, 1.05F);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, 1.7775F);
    public static final EntityType<Arrow> ARROW =
            register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, 0.13F);
    public static final EntityType<Snowball> SNOWBALL =
            register("snowball", Snowball::new, MobCategory.MISC, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ThrownTrident> TRIDENT =
            register("trident", ThrownTrident::new, MobCategory.MISC, 0.5F, 0.5F, 0.13F);
    public static final EntityType<Player> PLAYER =
            register("player", null, MobCategory.MISC, 0.6F, 1.8F, 1.62F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category,
                                                             float width, float height, float eyeHeight) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, eyeHeight);
        ResourceLocation id = new ResourceLocation("minecraft:" + path);
        ((MappedRegistry<EntityType<?>>) (Object) BuiltInRegistries.f_256780_).register(id, type);
        BY_ID.put(id.toString(), type);
        return type;
    }

    /** Host: loads this class, so every vanilla type is registered. */
    public static void bootstrap() {
    }

    /** getKey: the registry id of a type. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** Host: a new entity of this type in the level (not yet added to it); null for types without a factory. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }
}
