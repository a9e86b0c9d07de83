// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, not the real class.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** The server's player. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    /** Host: moves the player into another level (leaves the old one, joins the new one). */
    public void changeDimension(ServerLevel destination) {
        if (m_9236_() != null && m_9236_().getAllEntities().contains(this)) m_9236_().removeEntity(this);
        setLevel(destination);
        destination.m_7967_(this);
    }
}
