// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

/** The client's view of a ServerLevel: same blocks, entities, time and weather; isClientSide true. */
public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source, true);
        this.source = source;
    }

    @Override
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }
}
