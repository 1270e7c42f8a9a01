// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.inventory;

/** A list of ints a menu keeps in step between server and client. */
public interface ContainerData {

    int get(int index);

    void set(int index, int value);

    int getCount();
}
