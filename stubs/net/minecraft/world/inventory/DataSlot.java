// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.inventory;

/** One synced int of a menu; remembers the value last sent so only changes are sent. */
public abstract class DataSlot {

    private int prevValue;

    public abstract int get();

    public abstract void set(int value);

    /** Index {@code index} of {@code data}. */
    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int get() {
                return data.get(index);
            }

            @Override
            public void set(int value) {
                data.set(index, value);
            }
        };
    }

    /** Whether the value changed since the last check; remembers the new value. */
    public boolean checkAndClearUpdateFlag() {
        int value = get();
        boolean changed = value != prevValue;
        prevValue = value;
        return changed;
    }
}
