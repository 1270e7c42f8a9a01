// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.input;

/** A key press: the GLFW key code, its scancode and the modifier bits (GLFW_MOD_*). */
public record KeyEvent(int key, int scancode, int modifiers) {

    public KeyEvent(int key) {
        this(key, 0, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
