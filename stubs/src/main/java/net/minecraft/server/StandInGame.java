// Stand-in for Minecraft's integrated game (its server and client in one process), not the real one.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RecordedFrame;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.StandInModLoader;

/**
 * The host: loads the mod the way Forge does, holds the levels and the one client, ticks the world in
 * the game's order, acts for players and renders client frames on request.
 */
public class StandInGame {
    public final Path gameDir;
    public final FMLModContainer mod;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    private StandInGame(Path gameDir) {
        this.gameDir = gameDir;
        EntityType.bootstrap();
        Items.bootstrap();
        Minecraft.reset();
        this.mod = StandInModLoader.load(gameDir, Dist.CLIENT);
        Minecraft.m_91087_().setupClient(mod.getEventBus());
        level(Level.OVERWORLD);
    }

    /** Starts the game with the mods found on the class path; configs live under gameDir/config. */
    public static StandInGame start(Path gameDir) {
        return new StandInGame(gameDir);
    }

    public ServerLevel overworld() {
        return level(Level.OVERWORLD);
    }

    /** The level of that dimension, created (empty) on first use. */
    public ServerLevel level(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, ServerLevel::new);
    }

    public <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.create(level);
        entity.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(entity);
        return entity;
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        return spawn(type, overworld(), x, y, z);
    }

    /** A player logs in; the first one is the client's own player. */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(level, name);
        player.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(player);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) attachClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void attachClient(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(player.serverLevel());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
    }

    public void changeDimension(ServerPlayer player, ResourceKey<Level> destination) {
        ResourceKey<Level> from = player.m_9236_().m_46472_();
        player.changeDimension(level(destination));
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.getServerPlayer() == player) attachClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, destination));
    }

    /** The client disconnects. */
    public void logout() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(null, mc.f_91074_, null));
        mc.f_91074_ = null;
        mc.f_91073_ = null;
    }

    /** One server tick: every level's time and entities, with the tick events around them. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tickTime();
            for (Entity entity : new ArrayList<>(level.getAllEntities())) {
                if (entity.isRemoved() || entity.m_9236_() != level) continue;
                // As in the game, the level counts an entity's tick before calling its tick().
                entity.f_19797_++;
                if (entity instanceof Player player) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                    entity.tick();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                } else {
                    entity.tick();
                }
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** A player breaks a block: BreakEvent first, and the block goes only when no handler cancels it. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        return level.m_46961_(pos, true);
    }

    /** A player right-clicks a block face with the main hand: RightClickBlock, then doors toggle. */
    public InteractionResult useBlock(ServerPlayer player, BlockPos pos, Direction face) {
        ServerLevel level = player.serverLevel();
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock door && door.canOpenByHand()) {
            door.m_153165_(player, level, state, pos, !state.m_61143_(DoorBlock.f_52727_));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public void saveLevels() {
        for (ServerLevel level : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
    }

    public void unloadLevel(ServerLevel level) {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        levels.remove(level.m_46472_());
    }

    /** The client renders one frame and returns what it drew. */
    public RecordedFrame renderFrame() {
        return Minecraft.m_91087_().renderFrame(1.0f);
    }
}
