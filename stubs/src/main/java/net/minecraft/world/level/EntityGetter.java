// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter, not the real class.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.function.Predicate;

public interface EntityGetter {
    /** getEntitiesOfClass: live entities of the class whose bounding box intersects box and that pass filter. */
    <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter);

    /** getEntitiesOfClass: live entities of the class whose bounding box intersects box. */
    default <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) {
        return m_6443_(cls, box, e -> true);
    }

    /** Host (vanilla players()). */
    List<? extends Player> players();
}
