// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation, not the real class.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

/**
 * Paths for a mob (area C's grid PathFinder, within FOLLOW_RANGE + 8 blocks) and following them: each tick the
 * next node's bottom centre is handed to the MoveControl, and a node counts as passed once the mob's feet are
 * close to it. A path that does not reach its target is not followed (moveTo returns false).
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected double speedModifier;
    private int ticksOnNode;
    private int lastNodeIndex = -1;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    protected boolean canOpenDoors() {
        return false;
    }

    /** createPath: a path to pos, reaching it within accuracy blocks; null without a level. */
    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        if (mob.m_9236_() == null) return null;
        float range = (float) (mob.m_21051_(Attributes.f_22277_) == null ? 16.0 : mob.m_21133_(Attributes.f_22277_)) + 8.0F;
        return PathFinder.findPath(mob, pos, accuracy, range, canOpenDoors());
    }

    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        return m_7864_(entity.m_20183_(), accuracy);
    }

    /** moveTo a point: false when no path reaches it. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveTo(m_7864_(BlockPos.m_274561_(x, y, z), 1), speed);
    }

    /** moveTo an entity: false when no path reaches it. */
    public boolean m_5624_(Entity entity, double speed) {
        return moveTo(createPath(entity, 1), speed);
    }

    /** Follows path at speed (times MOVEMENT_SPEED); false, and nothing followed, when it is null or can't reach. */
    public boolean moveTo(@Nullable Path newPath, double speed) {
        if (newPath == null || !newPath.m_77403_() || newPath.m_77398_() == 0) {
            path = null;
            return false;
        }
        path = newPath;
        // The first node is the cell the mob stands in: a path that goes on leaves it at once.
        if (newPath.m_77399_() == 0 && newPath.m_77398_() > 1 && mob.m_20183_().equals(newPath.m_77375_(0).m_77288_())) newPath.advance();
        speedModifier = speed;
        ticksOnNode = 0;
        lastNodeIndex = -1;
        return true;
    }

    @Nullable
    public Path m_26570_() {
        return path;
    }

    public boolean m_26571_() {
        return path == null || path.m_77392_();
    }

    public boolean m_26572_() {
        return !m_26571_();
    }

    public void m_26573_() {
        path = null;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    public void tick() {
        if (m_26571_()) return;
        Node node = path.getNextNode();
        double dx = node.x + 0.5 - mob.m_20185_(), dz = node.z + 0.5 - mob.m_20189_();
        double reach = Math.max(0.35, Math.min(0.5, mob.m_20205_() / 2.0));
        if (dx * dx + dz * dz < reach * reach && Math.abs(mob.m_20186_() - node.y) < 1.0) {
            path.advance();
            if (path.m_77392_()) {
                path = null;
                return;
            }
            node = path.getNextNode();
        }
        if (path.m_77399_() != lastNodeIndex) {
            lastNodeIndex = path.m_77399_();
            ticksOnNode = 0;
        } else if (++ticksOnNode > 100) {
            path = null;
            return;
        }
        mob.m_21566_().m_6849_(node.x + 0.5, node.y, node.z + 0.5, speedModifier);
    }
}
