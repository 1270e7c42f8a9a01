// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.input;

/** A mouse click at GUI coordinates (x, y); button 0 is the left button, 1 the right. */
public record MouseButtonEvent(double x, double y, int button) {
}
