// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The server's level: adds particles (recorded), UUID lookup, raids and points of interest. */
public class ServerLevel extends Level {
    /** Host: every sendParticles call, in order. */
    public final List<SentParticles> sentParticles = new CopyOnWriteArrayList<>();
    private final List<Raid> raids = new CopyOnWriteArrayList<>();
    private final PoiManager poiManager = new PoiManager(this);

    /** Host record of one sendParticles call. */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    /** sendParticles: recorded in sentParticles; returns the count. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    /** getEntity by UUID, nullable. */
    public Entity m_8791_(UUID id) {
        return getEntityByUUID(id);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    /** Host: starts a raid whose area is the sphere of radius around center. */
    public Raid startRaid(BlockPos center, int radius) {
        Raid raid = new Raid(this, center, radius);
        raids.add(raid);
        return raid;
    }

    /** getRaidAt: an active raid whose area holds pos, nullable. */
    public Raid m_8832_(BlockPos pos) {
        for (Raid raid : raids) {
            if (raid.isActive() && raid.isInArea(pos)) return raid;
        }
        return null;
    }

    /** getPoiManager. */
    public PoiManager m_8904_() {
        return poiManager;
    }
}
