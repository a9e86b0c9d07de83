/*
 * Defines the common config values for the arrow-and-glass, backstab, explosion-reaction and
 * torch-guard features, all in one "additions" table with a sub-table per feature. The static
 * block fills every public field and builds SPEC once, when the class loads, and other code reads
 * each value through get(). register() must be called while the mod loads so that the spec is
 * bound to logicsense/additions.toml.
 */
package zyad.logicsense;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class AdditionsConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ARROW_BREAK_GLASS;
    public static final ForgeConfigSpec.BooleanValue CONSUME_ARROW_ON_GLASS_BREAK;

    public static final ForgeConfigSpec.DoubleValue BACKSTAB_MAX_DISTANCE_SQ;
    public static final ForgeConfigSpec.DoubleValue BACKSTAB_DAMAGE_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue ENABLE_EXPLOSION_REACTIONS;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_SOUND_REACH_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue ENABLE_TORCH_GUARD;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push opens a nested table and is paired with a pop. The pop just before build
        // closes the outer "additions" table, so every key ends up under it.
        b.push("additions");

        b.push("arrowAndGlass");
        ENABLE_ARROW_BREAK_GLASS = b.comment("If true, arrows break any glass block on impact.")
                .define("enableArrowBreakGlass", true);
        CONSUME_ARROW_ON_GLASS_BREAK = b.comment("If true, the arrow is consumed when it breaks glass.")
                .define("consumeArrowOnGlassBreak", true);
        b.pop();

        b.push("backstab");
        // The value is compared against a squared distance, so the default 6.0 allows about 2.45
        // blocks (the square root of 6).
        BACKSTAB_MAX_DISTANCE_SQ = b.comment("Maximum squared distance for a backstab to trigger in Survival/Adventure mode.")
                .defineInRange("backstabMaxDistanceSq", 6.0, 0.0, Double.MAX_VALUE);
        // The lower bound of 1.0 means a backstab can never reduce damage.
        BACKSTAB_DAMAGE_MULTIPLIER = b.comment("Damage multiplier applied on a successful backstab.")
                .defineInRange("backstabDamageMultiplier", 5.0, 1.0, Double.MAX_VALUE);
        b.pop();

        b.push("explosionReactions");
        ENABLE_EXPLOSION_REACTIONS = b.comment("Enable mob reactions to explosions (investigation/flee).")
                .define("enableExplosionReactions", true);
        // Example: an explosion of power 4 with the default 8.0 gives a reach of 32 blocks, and a
        // multiplier of 0.0 gives no reach at all.
        EXPLOSION_SOUND_REACH_MULTIPLIER = b.comment("Multiplier for explosion power to calculate sound reach (radius = power * multiplier).")
                .defineInRange("explosionSoundReachMultiplier", 8.0, 0.0, Double.MAX_VALUE);
        b.pop();

        b.push("torchGuard");
        ENABLE_TORCH_GUARD = b.comment("If true, eligible mobs (e.g., Vex) will create a light block above them in dark areas.")
                .define("enableTorchGuard", true);
        b.pop();

        b.pop();
        SPEC = b.build();
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "logicsense/additions.toml");
    }
}
