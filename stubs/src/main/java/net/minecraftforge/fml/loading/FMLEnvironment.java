// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, not the real class.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The running dist; the stand-in game is integrated (CLIENT). StandInModLoader sets it. */
    public static Dist dist = Dist.CLIENT;
}
