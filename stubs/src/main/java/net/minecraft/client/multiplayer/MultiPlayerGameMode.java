// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, not the real class.
package net.minecraft.client.multiplayer;

/** Empty: only named by Forge's ClientPlayerNetworkEvent; the integrated host acts on the server player. */
public class MultiPlayerGameMode {
}
