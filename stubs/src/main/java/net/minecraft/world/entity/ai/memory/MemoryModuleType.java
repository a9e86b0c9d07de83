// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType, not the real class.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.level.pathfinder.Path;

/** A kind of brain memory holding values of type U. */
public class MemoryModuleType<U> {
    /** CANT_REACH_WALK_TARGET_SINCE. */
    public static final MemoryModuleType<Long> f_26326_ = new MemoryModuleType<>("cant_reach_walk_target_since");
    /** ANGRY_AT. */
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");
    /** HOME. */
    public static final MemoryModuleType<GlobalPos> f_26359_ = new MemoryModuleType<>("home");
    /** WALK_TARGET. */
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");
    /** LOOK_TARGET. */
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>("look_target");
    /** ATTACK_TARGET. */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    /** PATH. */
    public static final MemoryModuleType<Path> f_26377_ = new MemoryModuleType<>("path");

    private final String name;

    /**
     * Minecraft creates these through its registry, with a save codec for some types, but these
     * are neither registered nor saveable.
     */
    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
