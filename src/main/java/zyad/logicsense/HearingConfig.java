/*
 * Builds one Forge common config spec for the hearing settings, grouped under hearing with the
 * subsections toggles, radii, lazy, shelter and environmental. The static block creates every
 * value handle and builds SPEC once, at class load. register() must then be called so Forge ties
 * SPEC to logicsense/hearing.toml, after which other code reads settings through these static
 * handles. Each push is matched by a pop, so a key such as footstepRadius sits at
 * hearing.radii.footstepRadius in the file.
 */
package zyad.logicsense;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class HearingConfig {
    /**
     * Built only after every define, so it holds all the keys declared below; register() hands
     * this object to Forge.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Described as the master switch over all hearing mechanics; the six toggles after it each
     * cover one kind of noise or reaction.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_HEARING_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FOOTSTEP_HEARING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_RUN_HEARING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_BLOCK_BREAK_HEARING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_BLOCK_INTERACT_HEARING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FALL_HEARING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LAZY_HEARING;

    public static final ForgeConfigSpec.DoubleValue FOOTSTEP_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SPRINTING_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SWIMMING_NORMAL_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SWIMMING_SPRINT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue BLOCK_BREAK_RADIUS;
    public static final ForgeConfigSpec.DoubleValue BLOCK_INTERACT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue PROJECTILE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue FALL_BASE_RADIUS;
    /**
     * As its description puts it, this is extra radius per block fallen: at the default 0.7, a
     * 10-block fall adds 7.0 to the base.
     */
    public static final ForgeConfigSpec.DoubleValue FALL_RADIUS_MULTIPLIER;
    /**
     * Its own range stops at 64.0, lower than the 128.0 allowed for the other radii.
     */
    public static final ForgeConfigSpec.DoubleValue FALL_RADIUS_MAX_CAP;

    /**
     * A probability from 0.0 to 1.0; at the default 0.5, roughly one mob in two would be born
     * lazy, as the description says.
     */
    public static final ForgeConfigSpec.DoubleValue LAZY_BORN_CHANCE;
    /**
     * The minimum of 1 means the threshold can never be 0; with the default 4, the fourth impact
     * is the one that reaches it.
     */
    public static final ForgeConfigSpec.IntValue LAZY_PROJECTILE_THRESHOLD;
    /**
     * Measured in ticks: the default 6000 is five minutes at Minecraft's 20 ticks per second.
     */
    public static final ForgeConfigSpec.IntValue LAZY_TEMP_DURATION;

    public static final ForgeConfigSpec.DoubleValue SHELTER_GOLEM_SEARCH_RANGE;
    public static final ForgeConfigSpec.DoubleValue SHELTER_BED_SEARCH_RANGE;
    /**
     * Also in ticks; the default 600 is 30 seconds at 20 ticks per second.
     */
    public static final ForgeConfigSpec.IntValue SHELTER_HOUSE_IGNORE_DURATION;

    /**
     * Applied as 1.0 minus this value, per its description: the default 0.4 leaves a multiplier of
     * 0.6, and 1.0 would leave 0.
     */
    public static final ForgeConfigSpec.DoubleValue MASKING_RAIN_REDUCTION;
    /**
     * Same scheme near fluids: the default 0.3 leaves 0.7.
     */
    public static final ForgeConfigSpec.DoubleValue MASKING_FLUID_REDUCTION;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Outer section, popped only at the very end, so every later push nests inside hearing.
        builder.push("hearing");
        builder.push("toggles");
        ENABLE_HEARING_SYSTEM = builder
                .comment("Master switch to enable/disable all hearing mechanics")
                .define("enableHearingSystem", true);
        ENABLE_FOOTSTEP_HEARING = builder
                .comment("Mobs hear footstep sounds of other mobs")
                .define("enableFootstepHearing", true);
        ENABLE_PLAYER_RUN_HEARING = builder
                .comment("Player sprinting creates noise")
                .define("enablePlayerRunHearing", true);
        ENABLE_PLAYER_BLOCK_BREAK_HEARING = builder
                .comment("Block breaking creates noise")
                .define("enablePlayerBlockBreakHearing", true);
        ENABLE_PLAYER_BLOCK_INTERACT_HEARING = builder
                .comment("Block interactions (doors, buttons...) create noise")
                .define("enablePlayerBlockInteractHearing", true);
        ENABLE_FALL_HEARING = builder
                .comment("Falling creates noise")
                .define("enableFallHearing", true);
        ENABLE_LAZY_HEARING = builder
                .comment("Some mobs are lazy and only glance toward sounds")
                .define("enableLazyHearing", true);
        // Closes toggles and returns to hearing before radii opens; a missing pop would nest the
        // next section inside the previous one.
        builder.pop();

        builder.push("radii");
        FOOTSTEP_RADIUS = builder
                .comment("Radius (blocks) for hearing footstep sounds")
                .defineInRange("footstepRadius", 10.0, 0.0, 128.0);
        SPRINTING_RADIUS = builder
                .comment("Radius for player sprinting (ignored on wool)")
                .defineInRange("sprintingRadius", 20.0, 0.0, 128.0);
        SWIMMING_NORMAL_RADIUS = builder
                .comment("Radius for normal swimming sound")
                .defineInRange("swimmingNormalRadius", 10.0, 0.0, 128.0);
        SWIMMING_SPRINT_RADIUS = builder
                .comment("Radius for sprint-swimming sound")
                .defineInRange("swimmingSprintRadius", 16.0, 0.0, 128.0);
        BLOCK_BREAK_RADIUS = builder
                .comment("Radius for block breaking sound")
                .defineInRange("blockBreakRadius", 15.0, 0.0, 128.0);
        BLOCK_INTERACT_RADIUS = builder
                .comment("Radius for block interaction sound")
                .defineInRange("blockInteractRadius", 6.0, 0.0, 128.0);
        PROJECTILE_RADIUS = builder
                .comment("Radius for projectile impact sound")
                .defineInRange("projectileRadius", 12.0, 0.0, 128.0);
        FALL_BASE_RADIUS = builder
                .comment("Base radius for fall sound (increases with distance)")
                .defineInRange("fallBaseRadius", 15.0, 0.0, 128.0);
        FALL_RADIUS_MULTIPLIER = builder
                .comment("Extra radius per block fallen (distance * multiplier)")
                .defineInRange("fallRadiusMultiplier", 0.7, 0.0, 10.0);
        FALL_RADIUS_MAX_CAP = builder
                .comment("Maximum fall sound radius")
                .defineInRange("fallRadiusMaxCap", 16.0, 0.0, 64.0);
        builder.pop();

        builder.push("lazy");
        LAZY_BORN_CHANCE = builder
                .comment("Chance (0.0 - 1.0) for a mob to be born lazy")
                .defineInRange("lazyBornChance", 0.5, 0.0, 1.0);
        LAZY_PROJECTILE_THRESHOLD = builder
                .comment("Number of projectile impacts before mob becomes temporarily lazy")
                .defineInRange("lazyProjectileThreshold", 4, 1, 100);
        LAZY_TEMP_DURATION = builder
                .comment("Duration (ticks) of temporary lazy state")
                .defineInRange("lazyTempDuration", 6000, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.push("shelter");
        SHELTER_GOLEM_SEARCH_RANGE = builder
                .comment("Search range for Iron Golems/Guards as shelter")
                .defineInRange("shelterGolemSearchRange", 20.0, 0.0, 128.0);
        SHELTER_BED_SEARCH_RANGE = builder
                .comment("Search range for beds as shelter")
                .defineInRange("shelterBedSearchRange", 15.0, 0.0, 128.0);
        SHELTER_HOUSE_IGNORE_DURATION = builder
                .comment("Duration (ticks) to ignore a house if danger is near it")
                .defineInRange("shelterHouseIgnoreDuration", 600, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.push("environmental");
        MASKING_RAIN_REDUCTION = builder
                .comment("Multiplier reduction when it's raining (subtracted from 1.0)")
                .defineInRange("maskingRainReduction", 0.4, 0.0, 1.0);
        MASKING_FLUID_REDUCTION = builder
                .comment("Multiplier reduction when near fluids (subtracted from 1.0)")
                .defineInRange("maskingFluidReduction", 0.3, 0.0, 1.0);
        builder.pop();

        builder.pop();

        // Called after the outer pop closes hearing, so every section is closed when the spec is
        // built.
        SPEC = builder.build();
    }

    public static void register() {
        // Registers SPEC as a COMMON config under the name logicsense/hearing.toml;
        // ModLoadingContext.get() supplies the mod being loaded, so this call belongs in mod
        // setup.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "logicsense/hearing.toml");
    }
}
