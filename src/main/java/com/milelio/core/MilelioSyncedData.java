package com.milelio.core;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A {@link ContainerData} base that works on both sides: on the server every read is computed from the live block
 * entity state, and on the client reads return the values synced from the server.
 *
 * <p>Usage: implement {@link #compute(int)} to return the current server-side value for {@code index}.</p>
 */
public abstract class MilelioSyncedData implements ContainerData {

    private final int[] values;
    private final boolean client;

    protected MilelioSyncedData(int count, BlockEntity blockEntity) {
        this.values = new int[count];
        // Decided once at construction; a block entity without a level yet counts as server side
        // and computes live.
        this.client = blockEntity.getLevel() != null && blockEntity.getLevel().isClientSide();
    }

    /**
     * Returns the current value for {@code index} from the server-side block entity. Only called on the server.
     */
    protected abstract int compute(int index);

    @Override
    public int get(int index) {
        // On the server the stored values are never read, so set() there has no effect on get().
        return client ? values[index] : compute(index);
    }

    @Override
    public void set(int index, int value) {
        // Stores the value; on the client this is what get() returns.
        values[index] = value;
    }

    @Override
    public int getCount() {
        return values.length;
    }
}
