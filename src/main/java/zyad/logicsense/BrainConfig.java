/*
 * Holds the tuning values for mob behaviour. These are switches for the corpse/blood, alert/fear
 * and panic/shelter systems and for alert sounds, plus ranges, durations, cooldowns and
 * corpse-ageing rules. Everything lives in a "brain" table: the switches go in "toggles", and the
 * numbers go in "values", which also contains a "corpse" table. The static block builds SPEC once,
 * when the class loads, and register() binds it to logicsense/brain.toml as a common config.
 */
package zyad.logicsense;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class BrainConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CORPSE_BLOOD_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ALERT_AND_FEAR_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PANIC_AND_SHELTER_SYSTEM;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ALERT_SOUNDS;

    public static final ForgeConfigSpec.IntValue CORPSE_LIFETIME;
    public static final ForgeConfigSpec.DoubleValue BLOOD_VISIBILITY_RANGE;
    public static final ForgeConfigSpec.DoubleValue HEARING_RANGE;
    public static final ForgeConfigSpec.DoubleValue WITNESS_RANGE;
    public static final ForgeConfigSpec.IntValue PANIC_FLEE_DURATION_BASE_MIN;
    public static final ForgeConfigSpec.IntValue PANIC_FLEE_DURATION_BASE_MAX;
    public static final ForgeConfigSpec.IntValue ENEMY_MEMORY_TIMEOUT;
    public static final ForgeConfigSpec.DoubleValue FEAR_SPREAD_RADIUS;

    public static final ForgeConfigSpec.IntValue PATH_COOLDOWN_DEFAULT;
    public static final ForgeConfigSpec.IntValue PATH_COOLDOWN_PURSUIT;
    public static final ForgeConfigSpec.IntValue ALERT_BROADCAST_COOLDOWN;
    public static final ForgeConfigSpec.IntValue ALERT_SOUND_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue INVESTIGATION_SPIN_SPEED;


    public static final ForgeConfigSpec.DoubleValue CORPSE_SOFT_BLOCK_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CORPSE_RAIN_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CORPSES_IN_FLUID_OR_SNOW;
    public static final ForgeConfigSpec.BooleanValue DESTROY_CORPSE_BY_FIRE_AND_LAVA;
    public static final ForgeConfigSpec.BooleanValue BRUSH_REMOVES_CORPSES;
    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("brain");

        b.push("toggles");
        ENABLE_CORPSE_BLOOD_SYSTEM = b.comment("Enable/disable corpse & blood marker system")
                .define("enableCorpseBloodSystem", true);
        ENABLE_ALERT_AND_FEAR_SYSTEM = b.comment("Enable/disable alert broadcasting & fear spread")
                .define("enableAlertAndFearSystem", true);
        ENABLE_PANIC_AND_SHELTER_SYSTEM = b.comment("Enable/disable panic fleeing & shelter seeking")
                .define("enablePanicAndShelterSystem", true);
        ENABLE_ALERT_SOUNDS = b.comment("If true, alert horn sounds (horns) will play when mobs broadcast alerts.")
                .define("enableAlertSounds", true);
        b.pop();

        b.push("values");
        // The lower bound of 1 keeps the lifetime from being zero. With the defaults, a corpse on
        // a soft block lasts 300 × 2.0 = 600 ticks.
        CORPSE_LIFETIME = b.comment("Corpse/blood lifetime in ticks (×2 on soft blocks, ÷3 in rain)")
                .defineInRange("corpseLifetime", 300, 1, Integer.MAX_VALUE);
        // The default of 16.0 becomes an effective 9.6 blocks after the 0.6 factor.
        BLOOD_VISIBILITY_RANGE = b.comment("Max distance (blocks) to detect blood (before ×0.6 factor)")
                .defineInRange("bloodVisibilityRange", 16.0, 0.0, Double.MAX_VALUE);
        HEARING_RANGE = b.comment("Hearing range for alerts (blocks)")
                .defineInRange("hearingRange", 24.0, 0.0, Double.MAX_VALUE);
        WITNESS_RANGE = b.comment("Range at which mobs witness a death")
                .defineInRange("witnessRange", 24.0, 0.0, Double.MAX_VALUE);
        // With the defaults, a panic lasts 100 plus 60 to 100 ticks, that is 160 to 200 ticks.
        // Each bound is validated only against its own range of 0 to Integer.MAX_VALUE, not
        // against the other bound.
        PANIC_FLEE_DURATION_BASE_MIN = b.comment("Minimum random extra panic ticks (added to 100)")
                .defineInRange("panicFleeDurationBaseMin", 60, 0, Integer.MAX_VALUE);
        PANIC_FLEE_DURATION_BASE_MAX = b.comment("Maximum random extra panic ticks (added to 100)")
                .defineInRange("panicFleeDurationBaseMax", 100, 0, Integer.MAX_VALUE);
        // At the game's 20 ticks per second, the default of 400 is 20 seconds.
        ENEMY_MEMORY_TIMEOUT = b.comment("Ticks before neutral mob forgets enemy UUID")
                .defineInRange("enemyMemoryTimeout", 400, 0, Integer.MAX_VALUE);
        FEAR_SPREAD_RADIUS = b.comment("Radius to spread fear among allies")
                .defineInRange("fearSpreadRadius", 16.0, 0.0, Double.MAX_VALUE);

        PATH_COOLDOWN_DEFAULT = b.comment("Default path recalculation cooldown")
                .defineInRange("pathCooldownDefault", 20, 0, Integer.MAX_VALUE);
        // The pursuit default of 40 is twice the ordinary default of 20.
        PATH_COOLDOWN_PURSUIT = b.comment("Path cooldown during pursuit")
                .defineInRange("pathCooldownPursuit", 40, 0, Integer.MAX_VALUE);
        ALERT_BROADCAST_COOLDOWN = b.comment("Minimum ticks between broadcasts for the same mob")
                .defineInRange("alertBroadcastCooldown", 10, 0, Integer.MAX_VALUE);
        ALERT_SOUND_COOLDOWN = b.comment("Cooldown between alert sounds")
                .defineInRange("alertSoundCooldown", 60, 0, Integer.MAX_VALUE);
        // At the default 3.6, a full 360-degree turn takes 100 ticks.
        INVESTIGATION_SPIN_SPEED = b.comment("Spin speed (degrees/tick) during investigation")
                .defineInRange("investigationSpinSpeed", 3.6, 0.0, Double.MAX_VALUE);

        // This push comes while "values" is still open, so the corpse keys sit under
        // brain.values.corpse.
        b.push("corpse");

        CORPSE_SOFT_BLOCK_MULTIPLIER = b.comment("Age multiplier when corpse rests on a soft block (wool, hay, carpet...)")
                .defineInRange("corpseSoftBlockMultiplier", 2.0, 0.0, Double.MAX_VALUE);

        // Because 0.333 is just under a third, a 300-tick corpse in rain gets 99.9 rather than
        // 100. The range also allows values above 1, which lengthen the lifetime instead of
        // shortening it.
        CORPSE_RAIN_MULTIPLIER = b.comment("Age multiplier when corpse is exposed to rain and sky (default 0.333, i.e., 1/3)")
                .defineInRange("corpseRainMultiplier", 0.333, 0.0, Double.MAX_VALUE);
        ALLOW_CORPSES_IN_FLUID_OR_SNOW = b.comment("Allow corpses to be placed on water, snow, etc.")
                .define("allowCorpsesInFluidOrSnow", false);
        // With the default true, contact with fire or lava removes a corpse at once, regardless of
        // its remaining lifetime.
        DESTROY_CORPSE_BY_FIRE_AND_LAVA = b.comment("Destroy corpse immediately if it touches fire or lava")
                .define("destroyCorpseByFireAndLava", true);
        BRUSH_REMOVES_CORPSES = b.comment("Allow removing corpses with a brush")
                .define("brushRemovesCorpses", true);
        b.pop();

        SPEC = b.build();
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "logicsense/brain.toml");
    }
}
