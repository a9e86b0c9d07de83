// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, not the real class.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The client's view of the integrated server's player: it reads position, rotation, pose, mode and items live from it. */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.m_20148_());
    }

    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /**
     * Each getter below reads the server player live, unlike the game's LocalPlayer, which keeps
     * its own client-side position, rotation and state, updated from the network.
     */
    @Override public Vec3 m_20182_() { return serverPlayer.m_20182_(); }
    @Override public double m_20185_() { return serverPlayer.m_20185_(); }
    @Override public double m_20186_() { return serverPlayer.m_20186_(); }
    @Override public double m_20189_() { return serverPlayer.m_20189_(); }
    @Override public float m_146908_() { return serverPlayer.m_146908_(); }
    @Override public float m_146909_() { return serverPlayer.m_146909_(); }
    @Override public float m_6080_() { return serverPlayer.m_6080_(); }
    @Override public Vec3 m_20184_() { return serverPlayer.m_20184_(); }
    @Override public AABB m_20191_() { return serverPlayer.m_20191_(); }
    @Override public Pose m_20089_() { return serverPlayer == null ? super.m_20089_() : serverPlayer.m_20089_(); }
    @Override public boolean m_7500_() { return serverPlayer.m_7500_(); }
    @Override public boolean m_5833_() { return serverPlayer.m_5833_(); }
    @Override public boolean m_20142_() { return serverPlayer.m_20142_(); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return serverPlayer.m_6844_(slot); }
    @Override public float m_21223_() { return serverPlayer.m_21223_(); }

    /** The client does not simulate: the server player moves. */
    @Override public void tick() { f_19797_ = serverPlayer.f_19797_; }
}
