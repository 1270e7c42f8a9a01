/*
 * Shows an accumulator's energy, capacity, structure size and cell count to a client through six
 * synced int slots. On the server, compute reads the block entity; on the client, the getters read
 * only the synced slots. Energy and capacity are each split across two slots with
 * MilelioMenuData.hi and lo, and they are rejoined with join. The buffer constructor finds the
 * block entity at the position read from the buffer.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class AccumulatorMenu extends MilelioMenu {
    private final AccumulatorBlockEntity accumulator;
    private final ContainerData data;

    public AccumulatorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Client-side path: the block entity is looked up at the position sent in the buffer, and
        // resolve throws if no accumulator is there.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public AccumulatorMenu(int containerId, Inventory playerInventory, AccumulatorBlockEntity accumulator) {
        super(MilelioMenus.ACCUMULATOR_MENU.get(), containerId);
        this.accumulator = accumulator;
        // Slots 0–1 hold energy, 2–3 hold capacity, 4 holds size and 5 holds cell count; any other
        // index yields 0.
        this.data = new MilelioSyncedData(6, accumulator) {
            @Override
            protected int compute(int index) {
                return switch (index) {
                    case 0 -> MilelioMenuData.hi(accumulator.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(accumulator.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(accumulator.capacity());
                    case 3 -> MilelioMenuData.lo(accumulator.capacity());
                    case 4 -> accumulator.getSize();
                    case 5 -> accumulator.getCells();
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static AccumulatorBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof AccumulatorBlockEntity be) return be;
        throw new IllegalStateException("No accumulator at " + pos);
    }

    public int getEnergy() {
        // Rejoins the two halves written by compute for slots 0 and 1; the pair order must match
        // there.
        return MilelioMenuData.join(data.get(0), data.get(1));
    }

    public int getCapacity() {
        return MilelioMenuData.join(data.get(2), data.get(3));
    }

    public int getSize() {
        return data.get(4);
    }

    public int getCells() {
        return data.get(5);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while usable accepts this block entity and player.
        return usable(accumulator, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // no item slots
    }
}
