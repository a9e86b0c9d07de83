/*
 * Draws a cross at the crosshair when the entity under it passes AdditionsHandler.canBackstab, so
 * the player sees the same test the damage bonus uses. The check runs after each crosshair overlay
 * render, using the client's current player and hit result.
 */
package zyad.logicsense;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense", value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void onRenderCrosshairPost(RenderGuiOverlayEvent.Post event) {
        // This event is posted for other overlays too, and only the crosshair pass gets the
        // marker.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        HitResult hit = mc.f_91077_;
        if (hit == null || hit.m_6662_() != HitResult.Type.ENTITY) return;

        EntityHitResult entityHit = (EntityHitResult) hit;
        Entity target = entityHit.m_82443_();
        if (AdditionsHandler.canBackstab(player, target)) {
            int width = event.getWindow().m_85445_();
            int height = event.getWindow().m_85446_();
            // Example: in an 854×480 window, x = 426 and y = 239. The first call covers 421–432
            // across rows 239–240, and the second covers columns 426–427 from 234 to 245.
            int x = width / 2 - 1;
            int y = height / 2 - 1;
            event.getGuiGraphics().m_280509_(x - 5, y, x + 6, y + 1, 0xFFFF0000);
            event.getGuiGraphics().m_280509_(x, y - 5, x + 1, y + 6, 0xFFFF0000);
        }
    }
}
