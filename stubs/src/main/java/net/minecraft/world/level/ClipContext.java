// Stand-in for Minecraft's net.minecraft.world.level.ClipContext, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from -> to plus which block shape and which fluids it tests. Level.clip asks m_45694_ for every cell. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Host: the entity the ray is cast for, nullable. */
    public Entity getEntity() {
        return entity;
    }

    /** getBlockShape: the shape the ray tests for this block (per ClipContext.Block). */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block.get(state, level, pos);
    }

    /** getFluidShape: a full cell for a fluid the context picks, else empty. */
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid.canPick(state) ? Shapes.box(0, 0, 0, 1, state.getOwnHeight(), 1) : Shapes.empty();
    }

    public enum Block {
        COLLIDER {
            @Override
            public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos) {
                return state.m_60812_(level, pos);
            }
        },
        OUTLINE {
            @Override
            public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos) {
                return state.getShape(level, pos);
            }
        },
        VISUAL {
            @Override
            public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos) {
                return state.m_60812_(level, pos);
            }
        };

        public abstract VoxelShape get(BlockState state, BlockGetter level, BlockPos pos);
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        public boolean canPick(FluidState state) {
            if (state.m_76178_()) return false;
            switch (this) {
                case SOURCE_ONLY: return state.isSource();
                case ANY: return true;
                case WATER: return state.is(Fluids.WATER);
                default: return false;
            }
        }
    }
}
