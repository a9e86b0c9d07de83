// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers, not the real class.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Builds one renderer per living entity type in the registry: a VillagerModel for villagers, wandering
 * traders and witches (vanilla's witch model is a villager model), a HumanoidModel for humanoids, and a
 * plain model with a "body" part for the rest. Vanilla's non-living types get none.
 */
public class EntityRenderers {
    private static final Set<String> VILLAGER_LIKE = Set.of("villager", "wandering_trader", "witch");
    private static final Set<String> HUMANOID = Set.of("zombie", "husk", "drowned", "zombie_villager", "giant",
            "skeleton", "stray", "wither_skeleton", "player", "piglin", "piglin_brute", "zombified_piglin",
            "pillager", "vindicator", "evoker", "illusioner", "armor_stand");
    private static final Set<String> NOT_LIVING = Set.of("area_effect_cloud", "arrow", "block_display", "boat",
            "chest_boat", "chest_minecart", "command_block_minecart", "dragon_fireball", "egg", "end_crystal",
            "ender_pearl", "evoker_fangs", "experience_bottle", "experience_orb", "eye_of_ender",
            "falling_block", "fireball", "firework_rocket", "fishing_bobber", "furnace_minecart",
            "glow_item_frame", "hopper_minecart", "interaction", "item", "item_display", "item_frame",
            "leash_knot", "lightning_bolt", "llama_spit", "marker", "minecart", "painting", "potion",
            "shulker_bullet", "small_fireball", "snowball", "spawner_minecart", "spectral_arrow",
            "text_display", "tnt", "tnt_minecart", "trident", "wither_skull");

    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers() {
        EntityType.bootstrap(); // registers the vanilla types before the registry is read
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation id = EntityType.m_20613_(type);
            String path = id == null ? "" : id.m_135815_();
            boolean vanilla = id != null && "minecraft".equals(id.m_135827_());
            if (vanilla && NOT_LIVING.contains(path)) continue;
            renderers.put(type, create(vanilla ? path : ""));
        }
        return renderers;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static EntityRenderer<?> create(String path) {
        EntityModel model;
        if (VILLAGER_LIKE.contains(path)) {
            model = new VillagerModel(VillagerModel.createRoot());
        } else if (HUMANOID.contains(path)) {
            model = new HumanoidModel(HumanoidModel.createRoot());
        } else {
            model = new BodyModel(BodyModel.createRoot());
        }
        return new MobRenderer(model, 0.5f);
    }

    /** The renderer every living type gets: layers and the model's setupAnim only. */
    public static class MobRenderer<T extends LivingEntity, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
        public MobRenderer(M model, float shadowRadius) {
            super(model, shadowRadius);
        }
    }

    /** A root with a single "body" part at the origin; setupAnim leaves it as is. */
    public static class BodyModel<T extends Entity> extends HierarchicalModel<T> {
        private final ModelPart root;

        public BodyModel(ModelPart root) {
            this.root = root;
        }

        public static ModelPart createRoot() {
            return new ModelPart(Map.of("body", ModelPart.leaf()));
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                            float netHeadYaw, float headPitch) {
        }
    }
}
