/*
 * Defines the common config for smell tracking: three on/off switches under smelling.toggles and
 * four bounded numbers under smelling.values, built once in the static initializer. register hands
 * the spec to Forge as a COMMON config stored at logicsense/smelling.toml, and the value handles
 * can be read only after Forge has loaded that file.
 */
package zyad.logicsense;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class SmellingConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SMELLING_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RAIN_EFFECT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WATER_BLOCKING;

    public static final ForgeConfigSpec.DoubleValue SMELL_RANGE;
    public static final ForgeConfigSpec.DoubleValue SMELL_RANGE_RAIN;
    public static final ForgeConfigSpec.DoubleValue SMELL_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue SMELL_HEALTH_THRESHOLD;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push nests the following definitions one TOML table deeper; the three pops must
        // match the three pushes before build.
        builder.push("smelling");

        builder.push("toggles");
        ENABLE_SMELLING_SYSTEM = builder
            .comment("Master switch to enable/disable all smelling mechanics")
            .define("enableSmellingSystem", true);
        ENABLE_RAIN_EFFECT = builder
            .comment("Whether rain reduces smell range")
            .define("enableRainEffect", true);
        ENABLE_WATER_BLOCKING = builder
            .comment("Whether targets in water cannot be smelled")
            .define("enableWaterBlocking", true);
        builder.pop();

        builder.push("values");
        SMELL_RANGE = builder
            .comment("Smell range in blocks (normal weather)")
            .defineInRange("smellRange", 18.0, 0.0, 32.0);
        SMELL_RANGE_RAIN = builder
            .comment("Smell range in blocks (during rain)")
            .defineInRange("smellRangeRain", 10.0, 0.0, 32.0);
        SMELL_MOVEMENT_SPEED = builder
            .comment("Speed multiplier when moving towards a smell")
            .defineInRange("smellMovementSpeed", 1.3, 0.0, 5.0);
        SMELL_HEALTH_THRESHOLD = builder
            .comment("Target must be below this health fraction (0-1) to be smelled")
            .defineInRange("smellHealthThreshold", 0.5, 0.0, 1.0);
        builder.pop();

        builder.pop();
        SPEC = builder.build();
    }

    public static void register() {
        // COMMON configs load on both client and server, so both sides use the same file name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "logicsense/smelling.toml");
    }
}
