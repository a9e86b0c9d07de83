/*
 * Attaches a GuardTorchLayer to the renderer of each entity type listed in
 * LogicSenseLib.GUARD_MOBS when Forge fires the client-only renderer layer event on the mod bus.
 * Ids that fail to parse or are not registered are skipped. An exception thrown while handling one
 * id is swallowed, so the remaining ids still get their layer.
 */
package zyad.logicsense.client;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import zyad.logicsense.LogicSenseLib;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (String mobId : LogicSenseLib.GUARD_MOBS) {
            ResourceLocation loc = ResourceLocation.m_135820_(mobId);
            if (loc == null) continue;

            EntityType<?> rawType = ForgeRegistries.ENTITY_TYPES.getValue(loc);
            if (rawType == null) continue;

            try {
                @SuppressWarnings("unchecked")
                EntityType<? extends Mob> mobType = (EntityType<? extends Mob>) rawType;
                LivingEntityRenderer<?, ?> renderer = event.getRenderer(mobType);
                // A type without a living renderer in this event yields null and is left alone.
                if (renderer != null) {
                    addLayerHelper(renderer);
                }
            } catch (Exception ignored) {}
        }
    }

    // Raw renderer type lets the torch layer attach regardless of the renderer's generics
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addLayerHelper(LivingEntityRenderer renderer) {
        renderer.m_115326_(new GuardTorchLayer(renderer));
    }
}
