// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent, not the real class.
package net.minecraftforge.fml.event;

/** Marks events posted on a mod's own bus. */
public interface IModBusEvent {
}
