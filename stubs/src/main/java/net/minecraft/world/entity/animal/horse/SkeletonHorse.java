// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.SkeletonHorse, not the real class.
package net.minecraft.world.entity.animal.horse;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class SkeletonHorse extends AbstractHorse {
    public SkeletonHorse(EntityType<? extends SkeletonHorse> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 15.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
