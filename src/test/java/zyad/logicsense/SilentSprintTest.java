/*
 * Checks the Silent Sprint enchantment from both ends: put on boots at an anvil, it keeps a
 * sprinting player from drawing a pillager's sound investigation, and its rules and anvil handling
 * turn away every other item. with puts the enchantment at level 1 on any item, valid or not, and
 * anvil runs an AnvilMenu on two inputs and a name and returns its result, so each case takes one
 * call. The second test listens on the Forge event bus, so a cancelled AnvilUpdateEvent can be
 * told apart from a result that is cleared elsewhere.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SilentSprintTest {
    @TempDir
    Path dir;

    /**
     * The enchantment is put on whatever item is given, so a book or a sword can carry it as an
     * anvil input.
     */
    private static ItemStack with(Item item) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(SilentSprintHandler.SILENT_SPRINT.get(), 1);
        return stack;
    }

    private static ItemStack anvil(ItemStack left, ItemStack right, String name, ServerPlayer player) {
        AnvilMenu menu = new AnvilMenu(1);
        menu.setItemName(name);
        menu.setInputs(left, right, player);
        return menu.getResult();
    }

    @Test
    void bootsFromTheAnvilSprintSilently() {
        StandInGame game = Scenes.startOnFloor(dir, 12);
        // The stone wall at x 3 screens the player at x 0.5 from the pillager at x 7.5, leaving
        // only the sound of sprinting to reach it.
        game.overworld().fill(new BlockPos(3, 64, -6), new BlockPos(3, 66, 6), Blocks.STONE.m_49966_());
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        Pillager pillager = game.spawn(EntityType.PILLAGER, 7.5, 64, 0.5);
        // An enchanted book on plain iron boots must give iron boots back.
        ItemStack boots = anvil(new ItemStack(Items.IRON_BOOTS), with(Items.ENCHANTED_BOOK), "", player);
        assertEquals(Items.IRON_BOOTS, boots.m_41720_());
        player.setItemSlot(EquipmentSlot.FEET, boots);
        player.setSprinting(true);
        game.tick(30);
        assertTrue(SilentSprintHandler.isSprintingSilently(player));
        assertEquals("", pillager.getPersistentData().m_128461_("ActiveBehavior"));
        // With plain boots, the same 30 ticks of sprinting are enough for SOUND_INVESTIGATE.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        game.tick(30);
        assertEquals("SOUND_INVESTIGATE", pillager.getPersistentData().m_128461_("ActiveBehavior"));
    }

    @Test
    void enchantmentRulesAndAnvilCases() throws Exception {
        StandInGame game = StandInGame.start(dir);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        Enchantment silent = SilentSprintHandler.SILENT_SPRINT.get();
        assertEquals(Enchantment.Rarity.VERY_RARE, silent.getRarity());
        assertEquals(EnchantmentCategory.ARMOR_FEET, silent.category);
        assertArrayEquals(new EquipmentSlot[] {EquipmentSlot.FEET}, silent.getSlots());
        assertEquals(1, silent.m_6586_());
        assertTrue(silent.m_6591_());
        assertFalse(silent.canApplyAtEnchantingTable(new ItemStack(Items.LEATHER_BOOTS)));
        // Only the item whose name ends in boots, the leather boots, is expected to pass m_6081_.
        for (Item item : new Item[] {Items.LEATHER_BOOTS, Items.IRON_HELMET, Items.IRON_SWORD}) {
            assertEquals(item.toString().endsWith("boots"), silent.m_6081_(new ItemStack(item)), item.toString());
        }
        Component name = silent.m_44700_(1);
        assertEquals(List.of(ChatFormatting.GRAY), name.getFormats());
        // The lang file is searched for the exact text, with one space after the colon, so JSON
        // laid out differently would fail this even with the right entry.
        String lang = new String(getClass().getResourceAsStream("/assets/logicsense/lang/en_us.json").readAllBytes());
        assertTrue(lang.contains("\"" + name.getTranslationKey() + "\": \"Silent Sprint\""));

        // Any other item with it gives no result: the event is cancelled for a book on the right or
        // the enchantment on the left.
        boolean[] cancelled = {false};
        // Registered at LOWEST priority and receiving cancelled events, the listener runs after
        // the others and records each AnvilUpdateEvent's final cancel state; the one-slot array
        // lets the lambda write to it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, AnvilUpdateEvent.class, e -> cancelled[0] = e.isCanceled());
        for (Item item : new Item[] {Items.IRON_SWORD, Items.IRON_HELMET, Items.ENCHANTED_BOOK}) {
            assertTrue(anvil(new ItemStack(item), with(Items.ENCHANTED_BOOK), "", player).m_41619_(), item.toString());
            assertTrue(cancelled[0]);
        }
        // The veto also fires with the enchanted item on the left and a plain sword on the right.
        assertTrue(anvil(with(Items.IRON_SWORD), new ItemStack(Items.IRON_SWORD), "", player).m_41619_());
        assertTrue(cancelled[0]);
        // Renaming (right slot empty) is no veto; the mixin on createResult clears the result.
        assertTrue(anvil(with(Items.IRON_SWORD), ItemStack.f_41583_, "Blade", player).m_41619_());
        assertFalse(cancelled[0]);
        // Boots, the valid target, keep a rename, and the result carries the name Quiet.
        assertEquals("Quiet", anvil(with(Items.IRON_BOOTS), ItemStack.f_41583_, "Quiet", player).getCustomName());
    }
}
