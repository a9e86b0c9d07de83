/*
 * Builds one Forge config spec for the mob-vision settings and registers it as the common config
 * file logicsense/vision.toml. Every value handle is static final and is created in the single
 * static initializer, so all of them exist once the class loads. The initializer nests keys under
 * a top vision section with balanced push/pop pairs, and the spec is built only after the last pop
 * closes that section. register() hands the finished spec to Forge's mod loading context.
 */
package zyad.logicsense;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class VisionConfig {
    /**
     * Assigned last in the static block, after every define call, so it covers all the handles
     * declared in this class.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_PROJECTILE_REACTIONS;
    public static final ForgeConfigSpec.BooleanValue ALERT_SOUND_ONLY_FOR_PLAYER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AWARENESS_INDICATORS;

    /**
     * defineEnum stores the chosen constant by name in the file, so renaming a constant makes
     * existing files hold an unknown value.
     */
    public enum GlassVisionMode {
        CLEAR_ONLY,  // Only clear glass is see-through
        ALL_GLASS,   // All glass, including stained, is see-through
        DISABLED   // Vanilla behavior (all glass blocks sight)
    }
    /**
     * Defined before the toggles section is popped, so its key lives at
     * vision.toggles.glassVisionMode and not under fov.
     */
    public static final ForgeConfigSpec.EnumValue<GlassVisionMode> GLASS_VISION_MODE;
    public static final ForgeConfigSpec.DoubleValue VISION_FOV_ANGLE;

    // Factors
    public static final ForgeConfigSpec.DoubleValue INVISIBILITY_BASE_FACTOR;
    public static final ForgeConfigSpec.DoubleValue ARMOR_VISIBILITY_BONUS;
    public static final ForgeConfigSpec.DoubleValue SWIMMING_POSE_FACTOR;
    public static final ForgeConfigSpec.DoubleValue CROUCHING_FACTOR;
    public static final ForgeConfigSpec.DoubleValue TALL_PLANTS_FACTOR;
    public static final ForgeConfigSpec.DoubleValue SMALL_PLANTS_FACTOR;
    public static final ForgeConfigSpec.DoubleValue WATER_VISION_FACTOR;
    public static final ForgeConfigSpec.DoubleValue RAIN_FACTOR;
    /**
     * The two nocturnal handles and the two diurnal handles are meant to be read in pairs, as the
     * base and light terms of the formulas given in their comment text.
     */
    public static final ForgeConfigSpec.DoubleValue NOCTURNAL_BASE_FACTOR;
    public static final ForgeConfigSpec.DoubleValue NOCTURNAL_LIGHT_FACTOR;
    public static final ForgeConfigSpec.DoubleValue DIURNAL_BASE_FACTOR;
    public static final ForgeConfigSpec.DoubleValue DIURNAL_LIGHT_FACTOR;

    // === Projectiles ===
    public static final ForgeConfigSpec.DoubleValue PROJECTILE_DETECTION_RANGE;

    // === Reaction Time ===
    public static final ForgeConfigSpec.DoubleValue REACTION_PLAYER_CLOSE_DISTANCE;
    /**
     * Integer ticks, unlike the distance handles around it, which are doubles in blocks.
     */
    public static final ForgeConfigSpec.IntValue REACTION_PLAYER_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue REACTION_MOB_CLOSE_DISTANCE;
    public static final ForgeConfigSpec.IntValue REACTION_MOB_FAR_TICKS;
    /**
     * Its lower bound of 0.01 keeps it strictly above zero, so no valid file value can make it a
     * zero divisor.
     */
    public static final ForgeConfigSpec.DoubleValue REACTION_MIN_EXPOSURE_DIVISOR;
    public static final ForgeConfigSpec.IntValue REACTION_MAX_TICKS;
    /**
     * These two durations are in seconds, while the confused stare and search durations are in
     * ticks.
     */
    public static final ForgeConfigSpec.DoubleValue SUSPICION_DURATION;
    public static final ForgeConfigSpec.DoubleValue ATTENUATION_DURATION;
    public static final ForgeConfigSpec.IntValue CONFUSED_STARE_DURATION;
    public static final ForgeConfigSpec.IntValue SEARCH_DURATION;
    /**
     * Holds a squared distance, so it can be compared with a squared distance directly, without a
     * square root.
     */
    public static final ForgeConfigSpec.DoubleValue SEARCH_ARRIVAL_DISTANCE_SQ;

    static {
        // Local to the initializer; each push below must have a matching pop before build is
        // called, or the section paths will nest wrongly.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Closed by the final pop before build, so every key path in the file starts with vision.
        builder.push("vision");

        // Holds the three booleans and the glass vision mode, all closed by the next pop.
        builder.push("toggles");
        ENABLE_PROJECTILE_REACTIONS = builder
                .comment("If true, mobs will react to incoming projectiles (dodge / investigate / flee).")
                .define("enableProjectileReactions", true);
        ALERT_SOUND_ONLY_FOR_PLAYER = builder
                .comment("If true, alert sounds/grunts will only trigger when the detected target is a Player (reduces village/mob sound spam).")
                .define("alertSoundOnlyForPlayer", true);
        ENABLE_AWARENESS_INDICATORS = builder
                .comment("If true, spawns floating '?' and '!' ArmorStand markers above mob heads. If false, " +
                        "markers are completely disabled, while reaction time, suspicion, and alertness mechanics remain 100% active.")
                .define("enableAwarenessIndicators", true);

        GLASS_VISION_MODE = builder
                .comment(
                        "Determines how mobs see through glass:",
                        "CLEAR_ONLY: Only regular clear glass and clear panes are see-through. Stained and tinted glass block vision completely (privacy tint).",
                        "ALL_GLASS: All glass types (clear and stained) are see-through.",
                        "DISABLED: Vanilla behavior; all glass blocks mob line of sight.")
                .defineEnum("glassVisionMode", GlassVisionMode.CLEAR_ONLY);
        builder.pop();



        // === Field of View ===
        builder.push("fov");
        // Limited to 10–360 degrees; the default of 150 leaves a rear arc of 210 degrees outside
        // this angle.
        VISION_FOV_ANGLE = builder
                .comment("The field-of-view angle (in degrees) used to determine if a target is in front of the mob.")
                .defineInRange("fovAngle", 150.0, 10.0, 360.0);
        builder.pop();

        // === Visibility Multipliers ===
        builder.push("visibility_multipliers");

        // Like the other multipliers in this section, it is bounded to 0.0–1.0, and Forge treats a
        // file value outside a defined range as invalid and corrects it.
        INVISIBILITY_BASE_FACTOR = builder
                .comment("How visible a mob with Invisibility effect is (0.0 = completely invisible, 1.0 = fully visible).")
                .defineInRange("invisibilityBaseFactor", 0.10, 0.0, 1.0);
        ARMOR_VISIBILITY_BONUS = builder
                .comment("Visibility bonus per piece of armor when the target is invisible.")
                .defineInRange("armorVisibilityBonus", 0.15, 0.0, 1.0);
        // Each factor in this section has a maximum of 1.0, so, used as a multiplier, none of them
        // can raise visibility.
        SWIMMING_POSE_FACTOR = builder
                .comment("Multiplier applied when the target is in swimming pose (but not actually in water).")
                .defineInRange("swimmingPoseFactor", 0.30, 0.0, 1.0);
        CROUCHING_FACTOR = builder
                .comment("Multiplier applied when the target is crouching.")
                .defineInRange("crouchingFactor", 0.60, 0.0, 1.0);
        TALL_PLANTS_FACTOR = builder
                .comment("Multiplier when the target is inside tall plants (tall grass, large fern, etc.).")
                .defineInRange("tallPlantsFactor", 0.40, 0.0, 1.0);
        SMALL_PLANTS_FACTOR = builder
                .comment("Multiplier when the target is inside small plants (flowers, crops, grass).")
                .defineInRange("smallPlantsFactor", 0.75, 0.0, 1.0);
        WATER_VISION_FACTOR = builder
                .comment("Multiplier when the target is underwater and the observer is not.")
                .defineInRange("waterVisionFactor", 0.50, 0.0, 1.0);
        RAIN_FACTOR = builder
                .comment("Multiplier when it is raining on either the observer or the target.")
                .defineInRange("rainFactor", 0.60, 0.0, 1.0);

        builder.pop(); // visibility_multipliers

        // === Nocturnal / Diurnal ===
        builder.push("nocturnal_diurnal");
        // By the formula in its comment text, the defaults give 1.20 at light 0 and 1.20 −
        // (15/15)·0.40 = 0.80 at light 15.
        NOCTURNAL_BASE_FACTOR = builder
                .comment("Base factor for nocturnal mobs (formula: base - (light/15)*lightFactor).")
                .defineInRange("nocturnalBaseFactor", 1.20, 0.0, 5.0);
        NOCTURNAL_LIGHT_FACTOR = builder
                .comment("Light reduction factor for nocturnal mobs.")
                .defineInRange("nocturnalLightFactor", 0.40, 0.0, 5.0);
        // By the formula in its comment text, the defaults give 0.50 at light 0 and 0.50 +
        // (15/15)·0.50 = 1.00 at light 15.
        DIURNAL_BASE_FACTOR = builder
                .comment("Base factor for diurnal mobs (formula: base + (light/15)*lightFactor).")
                .defineInRange("diurnalBaseFactor", 0.50, 0.0, 5.0);
        DIURNAL_LIGHT_FACTOR = builder
                .comment("Light boost factor for diurnal mobs.")
                .defineInRange("diurnalLightFactor", 0.50, 0.0, 5.0);
        builder.pop(); // nocturnal_diurnal

        // === Projectile Detection ===
        builder.push("projectiles");
        // A radius in blocks, limited to 1–64.
        PROJECTILE_DETECTION_RANGE = builder
                .comment("Radius (in blocks) around the mob where incoming projectiles are noticed.")
                .defineInRange("projectileDetectionRange", 15.0, 1.0, 64.0);
        builder.pop(); // projectiles

        // === Reaction Time ===
        builder.push("reaction_time");
        REACTION_PLAYER_CLOSE_DISTANCE = builder
                .comment("If a player is within this many blocks, reaction time is 0 ticks.")
                .defineInRange("reactionPlayerCloseDistance", 5.0, 0.0, 64.0);
        // Its default of 60 ticks sits below the overall REACTION_MAX_TICKS cap of 70.
        REACTION_PLAYER_MAX_TICKS = builder
                .comment("Maximum reaction time (in ticks) when the player is at the edge of vision range.")
                .defineInRange("reactionPlayerMaxTicks", 60, 0, 200);
        REACTION_MOB_CLOSE_DISTANCE = builder
                .comment("If a non-player target is within this distance, reaction time is 0 ticks.")
                .defineInRange("reactionMobCloseDistance", 10.0, 0.0, 64.0);
        REACTION_MOB_FAR_TICKS = builder
                .comment("Reaction time (in ticks) for non-player targets that are far away.")
                .defineInRange("reactionMobFarTicks", 20, 0, 200);
        REACTION_MIN_EXPOSURE_DIVISOR = builder
                .comment("The minimum exposure ratio used when dividing the reaction time (prevents division by zero).")
                .defineInRange("reactionMinExposureDivisor", 0.1, 0.01, 1.0);
        // Its range of 0–200 matches the other tick-based reaction values.
        REACTION_MAX_TICKS = builder
                .comment("Upper cap for the calculated reaction time (in ticks).")
                .defineInRange("reactionMaxTicks", 70, 0, 200);
        // A value in seconds; the default of 12.0 s is 240 ticks at Minecraft's 20 ticks per
        // second, and the maximum is 60 s.
        SUSPICION_DURATION = builder
                .comment(
                        "Suspicion Duration / Target Memory (in seconds).",
                        "How long a mob remembers a target after losing sight.",
                        "During this window, if the target appears again, the mob will recognize and attack them instantly without restarting the reaction time.",
                        "Default: 12.0 seconds.")
                .defineInRange("suspicionDurationSeconds", 12.0, 0.0, 60.0);
        // A value in seconds; the default of 90.0 s is 1800 ticks, and the upper bound is 600 s.
        ATTENUATION_DURATION = builder
                .comment(
                        "Alertness Decay Duration / Adrenaline State (in seconds).",
                        "Once a mob enters combat, gets hit, or receives an alert, it enters a highly alert state.",
                        "During this window, it will instantly target and attack any enemy on sight without any reaction/staring time.",
                        "Default: 90.0 seconds (1.5 minutes).")
                .defineInRange("attenuationDurationSeconds", 90.0, 0.0, 600.0);
        // A value in ticks, limited to 0–100; the default of 15 is three quarters of a second.
        CONFUSED_STARE_DURATION = builder
                .comment("How long (in ticks) a mob stares in confusion when suspicion ends.")
                .defineInRange("confusedStareDuration", 15, 0, 100);
        builder.pop(); // reaction_time

        // === Search Behavior ===
        builder.push("search");
        // A value in ticks; the default of 140 is 7 seconds, and the maximum of 600 is 30 seconds.
        SEARCH_DURATION = builder
                .comment("How long (in ticks) a mob searches for a lost target at its last known location.")
                .defineInRange("searchDuration", 140, 0, 600);
        // A squared value: the default of 1.0 means within 1 block, and the maximum of 16.0 means
        // within 4 blocks.
        SEARCH_ARRIVAL_DISTANCE_SQ = builder
                .comment("Squared distance to the search point at which the mob considers it reached.")
                .defineInRange("searchArrivalDistanceSq", 1.0, 0.1, 16.0);
        builder.pop(); // search

        // This pop closes the vision section opened first; after it the builder is back at the
        // root, which build expects.
        builder.pop(); // vision
        SPEC = builder.build();
    }

    /**
     * Needs to be called during mod setup for Forge to tie SPEC to the file and fill the handles
     * from it.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "logicsense/vision.toml");
    }
}
