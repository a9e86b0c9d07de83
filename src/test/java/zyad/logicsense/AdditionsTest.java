/*
 * Checks two additions on a flat floor built through the host: arrows that break glass-like
 * blocks, and extra damage for a hit from behind. The arrow tests go through shootAt and broken,
 * which must agree on the target spot, and then tick the game so the arrows fly. The backstab
 * tests call AdditionsHandler.canBackstab directly, and also make real attacks so the damage can
 * be compared. Config values are switched partway through a test, so later steps in that test run
 * under the changed settings.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdditionsTest {
    @TempDir
    Path dir;

    /** Places block 4 north of the shooter's column at head height and shoots an arrow at it. */
    private static Arrow shootAt(StandInGame game, LivingEntity shooter, Block block) {
        ServerLevel level = game.overworld();
        // The target sits 4 blocks toward negative z and one block up from the shooter's feet,
        // which is the direction of the arrow's shot on the next lines.
        level.setBlock(shooter.m_20183_().m_7918_(0, 1, -4), block.m_49966_());
        Arrow arrow = new Arrow(level, shooter);
        arrow.shoot(new Vec3(0, 0, -1), 1.5f);
        level.m_7967_(arrow);
        return arrow;
    }

    private static boolean broken(StandInGame game, LivingEntity shooter) {
        // This reads the same offset as shootAt, so changing one of them without the other makes
        // every test look at the wrong block.
        return game.overworld().m_8055_(shooter.m_20183_().m_7918_(0, 1, -4)).m_60795_();
    }

    @Test
    void arrowBreaksGlassAndIsUsedUp() {
        StandInGame game = Scenes.startOnFloor(dir, 10);
        ServerPlayer steve = game.addPlayer("Steve", 0.5, 64, 0.5);
        // Shooters stand 3 blocks apart on x, so each target gets its own arrow and the two shots
        // do not cross.
        ServerPlayer alex = game.addPlayer("Alex", 3.5, 64, 0.5);
        Arrow glass = shootAt(game, steve, Blocks.f_50058_);
        Arrow stone = shootAt(game, alex, Blocks.STONE);
        game.tick(10);
        assertTrue(broken(game, steve) && glass.isRemoved());
        // Glass is removed and its arrow is used up; stone stays and its arrow stays stuck in it.
        assertTrue(!broken(game, alex) && stone.isInGround());
    }

    @Test
    void glassIdsBreakEventAndSwitches() {
        StandInGame game = Scenes.startOnFloor(dir, 12);
        // A one-element array lets the lambda add to a count that the test reads afterwards.
        int[] breakEvents = {0};
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, BlockEvent.BreakEvent.class, e -> {
            breakEvents[0]++;
            // The shooters stand at x 3i+0.5, so their targets sit at x 0, 3, 6 and 9, and only
            // the first player's target is at x 0 and gets cancelled.
            e.setCanceled(e.getPos().m_123341_() == 0);
        });
        // Another handler cancels the BreakEvent at x 0: block and arrow stay; the others break.
        Block[] blocks = {Blocks.f_50058_, Blocks.f_50185_, Blocks.f_152498_, Blocks.WHITE_STAINED_GLASS};
        ServerPlayer[] players = new ServerPlayer[blocks.length];
        Arrow[] arrows = new Arrow[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            players[i] = game.addPlayer("P" + i, 3 * i + 0.5, 64, 0.5);
            arrows[i] = shootAt(game, players[i], blocks[i]);
        }
        LivingEntity skeleton = game.spawn(EntityType.SKELETON, -2.5, 64, 0.5);
        shootAt(game, skeleton, Blocks.f_50058_);
        game.tick(10);
        assertFalse(broken(game, players[0]) || arrows[0].isRemoved());
        for (int i = 1; i < blocks.length; i++) {
            assertTrue(broken(game, players[i]) && arrows[i].isRemoved(), blocks[i].toString());
        }
        // The skeleton's arrow breaks glass without a BreakEvent.
        assertTrue(broken(game, skeleton));
        // There is one event for each player arrow (4), the cancelled one included, and none for
        // the skeleton's arrow.
        assertEquals(blocks.length, breakEvents[0]);

        // consumeArrowOnGlassBreak off: the arrow stays; enableArrowBreakGlass off: the glass stays.
        AdditionsConfig.CONSUME_ARROW_ON_GLASS_BREAK.set(false);
        // players[1]'s earlier target is already air, so this places fresh glass in the same spot.
        Arrow kept = shootAt(game, players[1], Blocks.f_50058_);
        game.tick(10);
        assertTrue(broken(game, players[1]) && !kept.isRemoved());
        AdditionsConfig.ENABLE_ARROW_BREAK_GLASS.set(false);
        shootAt(game, players[1], Blocks.f_50058_);
        game.tick(10);
        assertFalse(broken(game, players[1]));
    }

    @Test
    void backstabMultipliesAHitFromBehind() {
        StandInGame game = Scenes.startOnFloor(dir, 10);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, -1.0);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WOODEN_SWORD));
        // Both zombies face south (+z); the player is behind the first and in front of the second.
        Zombie back = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        Zombie front = game.spawn(EntityType.ZOMBIE, 0.5, 64, -2.5);
        player.attack(front);
        // The front hit sets the normal damage h for this sword; the zombie starts at 20 health.
        float hit = 20 - front.m_21223_();
        player.attack(back);
        // A hit from behind must take five times as much, for example h = 2 leaves 20 - 10 = 10.
        assertEquals(20 - 5 * hit, back.m_21223_(), 1e-4);
    }

    @Test
    void backstabAngleDistanceWeaponAndSource() {
        StandInGame game = Scenes.startOnFloor(dir, 10);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, -1.5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        // The player stands due north; yaw 180 faces north, 0 south. Over ~75.5 degrees apart counts.
        float[][] yawAndBackstab = {{0, 1}, {180, 0}, {100, 1}, {110, 0}, {-100, 1}, {-110, 0}};
        for (float[] c : yawAndBackstab) {
            // Yaw 180 points at the player. Yaw 100 is 80 degrees away from that and counts, while
            // 110 is only 70 away and does not.
            zombie.m_5616_(c[0]);
            assertEquals(c[1] == 1, AdditionsHandler.canBackstab(player, zombie), "yaw " + c[0]);
        }
        zombie.m_5616_(0);
        for (Item item : new Item[] {Items.WOODEN_SWORD, Items.TRIDENT, Items.STICK, Items.BOW, Items.AIR}) {
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
            // Only the sword and the trident allow a backstab; the stick, the bow and an empty
            // hand do not.
            assertEquals(item == Items.WOODEN_SWORD || item == Items.TRIDENT, AdditionsHandler.canBackstab(player, zombie), item.toString());
        }
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WOODEN_SWORD));
        // backstabMaxDistanceSq 6: 2.4 blocks away counts, 2.5 only in creative.
        player.setPos(0.5, 64, -1.9);
        // The zombie is at z 0.5, so standing at z -1.9 is 2.4 blocks away, and 5.76 is within 6;
        // at z -2.0 it is 2.5 blocks, and 6.25 is not.
        assertTrue(AdditionsHandler.canBackstab(player, zombie));
        player.setPos(0.5, 64, -2.0);
        assertFalse(AdditionsHandler.canBackstab(player, zombie));
        player.setCreative(true);
        player.setPos(0.5, 64, -20);
        // At 20.5 blocks away, a creative player still counts, so creative mode skips the distance
        // limit.
        assertTrue(AdditionsHandler.canBackstab(player, zombie));
        // Only a mob can be backstabbed.
        assertFalse(AdditionsHandler.canBackstab(player, game.addPlayer("Alex", 0.5, 64, 0.5)));

        // A hit from behind delivered through an arrow keeps its damage.
        player.setPos(0.5, 64, -1.0);
        zombie.hurt(DamageSource.arrow(new Arrow(game.overworld(), player), player), 2);
        // Damage 2 from an arrow leaves 18, so a blow from behind that comes through a projectile
        // is not multiplied.
        assertEquals(18, zombie.m_21223_(), 1e-4);
    }
}
