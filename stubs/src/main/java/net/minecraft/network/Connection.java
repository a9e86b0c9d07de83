// Stand-in for Minecraft's net.minecraft.network.Connection, not the real class.
package net.minecraft.network;

/** The client's link to the integrated server; the stand-in carries no state. */
public class Connection {
    public Connection() {
    }
}
