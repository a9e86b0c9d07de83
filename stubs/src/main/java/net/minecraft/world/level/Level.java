// Stand-in for Minecraft's net.minecraft.world.level.Level, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A world: blocks in a hash map keyed by packed position (AIR where nothing is stored), the entity list,
 * time, weather, light, sounds. A ClientLevel shares the blocks, entities, time and weather of its
 * ServerLevel (see {@link Store}); sounds and chunks are per level.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_end"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final int TICKS_PER_DAY = 24000;

    /** isClientSide. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Store store;
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
    /** Host: every sound played in this level, in order. */
    public final List<PlayedSound> playedSounds = new CopyOnWriteArrayList<>();

    /** Host record of one played sound. */
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    /** What a server level and its client view share. */
    protected static final class Store {
        final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
        /** Per (x, z) column: the y of every non-air block. */
        final Map<Long, NavigableSet<Integer>> columns = new ConcurrentHashMap<>();
        /** Light-emitting blocks: packed pos -> emission. */
        final Map<Long, Integer> emitters = new ConcurrentHashMap<>();
        final List<Entity> entities = new CopyOnWriteArrayList<>();
        long gameTime;
        long dayTime;
        boolean raining;
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.store = new Store();
    }

    /** A client view sharing source's blocks, entities, time and weather. */
    protected Level(Level source, boolean isClientSide) {
        this.dimension = source.dimension;
        this.f_46443_ = isClientSide;
        this.store = source.store;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    // ---- blocks ----

    private static long columnKey(int x, int z) {
        return BlockPos.asLong(x, 0, z);
    }

    public static boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y >= MAX_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = store.blocks.get(BlockPos.asLong(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (isOutsideBuildHeight(y)) return false;
        long key = BlockPos.asLong(x, y, z);
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long col = columnKey(x, z);
        if (state.m_60795_()) {
            store.blocks.remove(key);
            NavigableSet<Integer> ys = store.columns.get(col);
            if (ys != null) ys.remove(y);
        } else {
            store.blocks.put(key, state);
            store.columns.computeIfAbsent(col, k -> new ConcurrentSkipListSet<>()).add(y);
        }
        int light = state.getLightEmission();
        if (light > 0) store.emitters.put(key, light);
        else store.emitters.remove(key);
        keepDoorHalvesInStep(pos.m_7949_(), state, flags);
        return true;
    }

    /** A door's two halves share OPEN: setting one half updates the other. */
    private void keepDoorHalvesInStep(BlockPos pos, BlockState state, int flags) {
        if (!(state.m_60734_() instanceof DoorBlock) || !state.hasProperty(DoorBlock.HALF)) return;
        BlockPos other = state.m_61143_(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = m_8055_(other);
        if (otherState.m_60734_() == state.m_60734_() && otherState.m_61143_(DoorBlock.HALF) != state.m_61143_(DoorBlock.HALF)
                && otherState.m_61143_(DoorBlock.f_52727_) != state.m_61143_(DoorBlock.f_52727_)) {
            m_7731_(other, otherState.m_61124_(DoorBlock.f_52727_, state.m_61143_(DoorBlock.f_52727_)), flags);
        }
    }

    /** Host: setBlock with flags 3. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Host: every cell of the box from a to b (inclusive) set to state. */
    public void fill(BlockPos a, BlockPos b, BlockState state) {
        for (BlockPos p : BlockPos.m_121940_(a, b)) {
            m_7731_(p.m_7949_(), state, 3);
        }
    }

    /** Host: a two-block door (lower half at lowerPos), closed, its panel on the facing side. */
    public void placeDoor(BlockPos lowerPos, Block door, Direction facing) {
        BlockState lower = door.m_49966_().m_61124_(DoorBlock.FACING, facing).m_61124_(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        m_7731_(lowerPos, lower, 3);
        m_7731_(lowerPos.m_7494_(), lower.m_61124_(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean dropItems) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Host: positions of every stored block whose state passes test. */
    public List<BlockPos> findBlocks(Predicate<BlockState> test) {
        List<BlockPos> out = new ArrayList<>();
        for (Map.Entry<Long, BlockState> e : store.blocks.entrySet()) {
            if (test.test(e.getValue())) out.add(BlockPos.m_122022_(e.getKey()));
        }
        return out;
    }

    /** Host: world boxes of the block collision shapes touching area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_), x1 = (int) Math.floor(area.f_82291_);
        int y0 = (int) Math.floor(area.f_82289_) - 1, y1 = (int) Math.floor(area.f_82292_);
        int z0 = (int) Math.floor(area.f_82290_), z1 = (int) Math.floor(area.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = m_8055_(p);
                    if (s.m_60795_()) continue;
                    VoxelShape shape = s.m_60812_(this, p);
                    for (AABB local : shape.toAabbs()) {
                        AABB box = local.m_82386_(x, y, z);
                        if (box.m_82381_(area)) out.add(box);
                    }
                }
            }
        }
        return out;
    }

    /** getChunkAt: the 16x16 column holding pos (one object per column per level). */
    public LevelChunk m_46745_(BlockPos pos) {
        ChunkPos cp = new ChunkPos(pos);
        return chunks.computeIfAbsent(cp.toLong(), k -> new LevelChunk(this, cp));
    }

    @Override
    @Deprecated
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    // ---- entities ----

    /** Host: the live entities. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : store.entities) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    /** addFreshEntity: sets the entity's level, posts EntityJoinLevelEvent; a cancelled join leaves it out. */
    @Override
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (!store.entities.contains(entity)) store.entities.add(entity);
        return true;
    }

    /** Host: posts EntityLeaveLevelEvent and takes the entity out of the list. */
    public void removeEntity(Entity entity) {
        if (!store.entities.contains(entity)) return;
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        store.entities.remove(entity);
    }

    /** getEntity by numeric id, nullable. */
    public Entity m_6815_(int id) {
        for (Entity e : store.entities) {
            if (e.m_19879_() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    /** Host (vanilla getEntity(UUID) of ServerLevel), nullable. */
    public Entity getEntityByUUID(UUID id) {
        for (Entity e : store.entities) {
            if (e.m_20148_().equals(id) && !e.isRemoved()) return e;
        }
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : store.entities) {
            if (!e.isRemoved() && cls.isInstance(e)) {
                T t = cls.cast(e);
                if (e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Host (vanilla getEntities(except, box, filter)). */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = m_6443_(Entity.class, box, filter);
        out.remove(except);
        return out;
    }

    @Override
    public List<? extends Player> players() {
        return m_6443_(Player.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true);
    }

    // ---- time and weather ----

    /** getGameTime. */
    public long m_46467_() {
        return store.gameTime;
    }

    /** Host. */
    public void setGameTime(long time) {
        store.gameTime = time;
    }

    public long getDayTime() {
        return store.dayTime;
    }

    public void setDayTime(long time) {
        store.dayTime = time;
    }

    /** Host: one tick of game and day time. */
    public void tickTime() {
        store.gameTime++;
        store.dayTime++;
    }

    public void setRaining(boolean raining) {
        store.raining = raining;
    }

    /** isRaining. */
    public boolean m_46471_() {
        return store.raining;
    }

    /** isRainingAt: raining, open sky, and no block that stops rain (collision or fluid) above pos. */
    public boolean m_46758_(BlockPos pos) {
        if (!m_46471_() || !m_45527_(pos)) return false;
        for (BlockState s : statesAbove(pos)) {
            if (s.blocksMotion()) return false;
        }
        return true;
    }

    // ---- light ----

    /** canSeeSky: no light-stopping block (opaque cube, slab, stairs) above pos. */
    @Override
    public boolean m_45527_(BlockPos pos) {
        for (BlockState s : statesAbove(pos)) {
            if (s.blocksLight()) return false;
        }
        return true;
    }

    private List<BlockState> statesAbove(BlockPos pos) {
        List<BlockState> out = new ArrayList<>();
        NavigableSet<Integer> ys = store.columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        if (ys == null) return out;
        for (int y : ys.tailSet(pos.m_123342_(), false)) {
            out.add(m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())));
        }
        return out;
    }

    /** Host: how much the time of day takes off sky light: 0 by day (0..12000), 11 at night, ramps at dusk and dawn. */
    public int getSkyDarken() {
        long t = Math.floorMod(getDayTime(), (long) TICKS_PER_DAY);
        if (t <= 12000) return 0;
        if (t < 13000) return (int) ((t - 12000) * 11 / 1000);
        if (t <= 23000) return 11;
        return (int) ((TICKS_PER_DAY - t) * 11 / 1000);
    }

    /** Host: block light at pos: the strongest emitter's level minus its manhattan distance. */
    public int getBlockLight(BlockPos pos) {
        int best = 0;
        for (Map.Entry<Long, Integer> e : store.emitters.entrySet()) {
            BlockPos p = BlockPos.m_122022_(e.getKey());
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? (m_45527_(pos) ? 15 : 0) : getBlockLight(pos);
    }

    @Override
    public int m_46803_(BlockPos pos) {
        int sky = m_45527_(pos) ? 15 - getSkyDarken() : 0;
        return Math.max(0, Math.max(sky, getBlockLight(pos)));
    }

    // ---- sounds ----

    /** playSound at a point; recorded in playedSounds. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    // ---- explosions ----

    /**
     * Host: an explosion of the given radius. Posts ExplosionEvent.Start (cancelled: nothing happens), works
     * out the blocks and entities it reaches, posts
     * ExplosionEvent.Detonate (whose lists may be edited), then removes the listed blocks and hurts and
     * pushes the listed entities.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) {
            return explosion;
        }
        explosion.explode();
        return explosion;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
