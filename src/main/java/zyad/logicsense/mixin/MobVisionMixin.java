package zyad.logicsense.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zyad.logicsense.VisionHandler;

@Mixin(LivingEntity.class)
public abstract class MobVisionMixin {

    /**
     * Setting a return value at HEAD cancels the vanilla sight check for every living entity, so
     * only the level check and this ray test decide.
     */
    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
    private void customLineOfSight(Entity target, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;

        Level level = self.m_9236_();
        // A target in another level is never seen.
        if (target.m_9236_() != level) {
            cir.setReturnValue(false);
            return;
        }

        // Posição dos "olhos" (aproximada para a cabeça)
        Vec3 start = new Vec3(self.m_20185_(), self.m_20188_(), self.m_20189_());
        // The ray ends at the target's eye height, so a target whose eyes are covered counts as
        // unseen even if its body shows.
        Vec3 end = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());

        // Cria contexto customizado para passar por vidro transparente à visão
        ClipContext customContext = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, self) {
            // Blocks that pass the see-through check give the ray an empty shape, so it goes
            // through them. All other blocks keep their normal collider shape.
            @Override
            public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
                // Se o bloco pode ser visto através, retorne EMPTY
                if (VisionHandler.isGlassSeeThrough(state)) {
                    return Shapes.m_83040_(); // Shapes.empty()
                }
                // Caso contrário, comportamento normal
                return super.m_45694_(state, level, pos);
            }
        };

        HitResult result = level.m_45547_(customContext);
        // Only a MISS counts as visible. The context uses Fluid.NONE, so fluids never block sight.
        boolean canSee = result.m_6662_() == HitResult.Type.MISS;

        cir.setReturnValue(canSee);
    }
}
