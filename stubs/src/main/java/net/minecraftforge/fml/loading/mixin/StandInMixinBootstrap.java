// Stand-in for Forge's mixin bootstrap (net.minecraftforge.fml.loading.mixin.StandInMixinBootstrap), not the real class.
package net.minecraftforge.fml.loading.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Names {@link StandInMixinService} to Mixin; nothing to set up beforehand. */
public class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "LogicSense stand-in";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
