// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiTypes, not the real class.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.properties.BedPart;

import java.util.ArrayList;
import java.util.List;

public class PoiTypes {
    /** HOME: minecraft:home, the head of every bed. */
    public static final ResourceKey<PoiType> f_218060_ = ResourceKey.m_135785_(Registries.POINT_OF_INTEREST_TYPE, new ResourceLocation("minecraft", "home"));

    private static final List<Holder<PoiType>> ALL = new ArrayList<>();

    static {
        // Only HOME is registered in this stub, whereas Minecraft's PoiTypes also registers job
        // sites, meeting points, bee nests and other types.
        register(f_218060_, new PoiType(s -> s.m_60734_() instanceof BedBlock && s.m_61143_(BedBlock.PART) == BedPart.HEAD, 1, 1));
    }

    private static void register(ResourceKey<PoiType> key, PoiType type) {
        BuiltInRegistries.POINT_OF_INTEREST_TYPE.register(key.m_135782_(), type);
        ALL.add(Holder.direct(key, type));
    }

    /** Host: every type with its key. */
    public static List<Holder<PoiType>> all() {
        return ALL;
    }
}
