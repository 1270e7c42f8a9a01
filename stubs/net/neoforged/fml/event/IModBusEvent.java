// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
