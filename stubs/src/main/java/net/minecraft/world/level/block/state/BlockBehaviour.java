// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour, not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;
import java.util.function.ToIntFunction;

/** Per-block behaviour: shapes, light, fluid. Subclasses override the per-state methods. */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    /** Outline (selection) shape of a state. */
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.shape;
    }

    /** Collision shape of a state: the outline shape, or empty for blocks without collision. */
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hasCollision ? getShape(state, level, pos) : Shapes.empty();
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public int getLightEmission(BlockState state) {
        return properties.lightEmission.applyAsInt(state);
    }

    public Properties properties() {
        return properties;
    }

    /** Builder of a block's fixed traits (stand-in's own small set). */
    public static class Properties {
        VoxelShape shape = Shapes.block();
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean hasBlockEntity;
        boolean blocksLight;
        float explosionResistance = 1.0F;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() {
            return new Properties();
        }

        /** No collision (plants, air, fire, fluids, light). Also lets light and rain through. */
        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        /** Not an opaque cube (glass, doors, panes...). */
        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties air() {
            isAir = true;
            shape = Shapes.empty();
            return noCollission();
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        public Properties explosionResistance(float resistance) {
            explosionResistance = resistance;
            return this;
        }

        /** Host: outline shape in block units (0..1). */
        public Properties shape(VoxelShape s) {
            shape = s;
            return this;
        }

        /** Host: the block carries a block entity. */
        public Properties blockEntity() {
            hasBlockEntity = true;
            return this;
        }

        /** Host: a non-cube block that still stops sky light (slabs, stairs). */
        public Properties blocksLight() {
            blocksLight = true;
            return this;
        }

        public float getExplosionResistance() {
            return explosionResistance;
        }
    }

    /** What every BlockState answers. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        /** getBlock. */
        public Block m_60734_() {
            return owner;
        }

        /** is(Block). */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        /** is(TagKey): the block belongs to the tag. */
        public boolean m_204336_(TagKey<Block> tag) {
            return owner.getTags().contains(tag);
        }

        /** isAir. */
        public boolean m_60795_() {
            return owner.properties().isAir;
        }

        /** hasBlockEntity. */
        public boolean m_155947_() {
            return owner.properties().hasBlockEntity;
        }

        /** isSolidRender: an opaque full cube. */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return owner.properties().canOcclude && isFull(getShape(level, pos));
        }

        /** getCollisionShape. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos);
        }

        /** Host: outline shape (vanilla getShape). */
        public VoxelShape getShape(BlockGetter level, BlockPos pos) {
            return owner.getShape(asState(), level, pos);
        }

        /** getFluidState. */
        public FluidState m_60819_() {
            return owner.getFluidState(asState());
        }

        /** isCollisionShapeFullBlock. */
        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return isFull(m_60812_(level, pos));
        }

        /** Host: light level this state emits (0..15). */
        public int getLightEmission() {
            return owner.getLightEmission(asState());
        }

        /** Host: stops sky light coming from above (opaque cubes, slabs, stairs). */
        public boolean blocksLight() {
            return owner.properties().blocksLight || (owner.properties().canOcclude && isFull(getShape(null, BlockPos.f_121853_)));
        }

        /** Host: stops rain and motion (any collision, or a fluid). */
        public boolean blocksMotion() {
            return !m_60812_(null, BlockPos.f_121853_).m_83281_() || !m_60819_().m_76178_();
        }

        /** Some single box of the shape covers the whole cube. */
        private static boolean isFull(VoxelShape shape) {
            for (AABB b : shape.toAabbs()) {
                if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1) {
                    return true;
                }
            }
            return false;
        }
    }
}
