/*
 * Builds the heat generator container on both sides. The buffer constructor reads a block position
 * and looks up the block entity in the player's level, throwing if none is there. Slots are added
 * in a fixed order: the battery slots through the superclass, then the three fuel slots starting
 * at fuelSlotIndex, then the player inventory. Six synced ints carry energy and capacity, each
 * split into hi and lo halves and rejoined by the getters, plus the raw burn times.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The container for the Heat Generator panel: a row of three fuel slots, the
 * charge/discharge battery slots, and the synced energy and burn-time data.
 */
public class HeatGeneratorMenu extends MilelioBatteryMenu {
    /**
     * These are {x, y} pixel positions handed to the superclass for the battery slots.
     */
    public static final int[] CHARGE_SLOT = {108, 60};
    public static final int[] DISCHARGE_SLOT = {128, 60};

    /** Positions of the three side-by-side fuel slots. */
    public static final int[][] FUEL_SLOTS = {{9, 25}, {27, 25}, {45, 25}};

    private final HeatGeneratorBlockEntity blockEntity;
    private final ContainerData data;
    private final int fuelSlotIndex;

    public HeatGeneratorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public HeatGeneratorMenu(int containerId, Inventory playerInventory, HeatGeneratorBlockEntity blockEntity) {
        super(MilelioMenus.HEAT_GENERATOR_MENU.get(), containerId, blockEntity.battery, CHARGE_SLOT, DISCHARGE_SLOT);
        this.blockEntity = blockEntity;

        // The fuel slot start is recorded after the battery slots exist, so shift-click routing
        // finds the fuel row whatever count the superclass adds.
        fuelSlotIndex = slots.size();
        for (int i = 0; i < FUEL_SLOTS.length; i++) {
            addSlot(new SlotItemHandler(blockEntity.inventory, i, FUEL_SLOTS[i][0], FUEL_SLOTS[i][1]));
        }

        addPlayerSlots(playerInventory);

        // Indices 0 to 3 hold energy and capacity as hi/lo pairs, so the getters must read the
        // same pairs that compute writes.
        data = new MilelioSyncedData(6, blockEntity) {
            @Override
            protected int compute(int index) {
                return switch (index) {
                    case 0 -> MilelioMenuData.hi(blockEntity.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(blockEntity.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(blockEntity.energyStorage.getMaxEnergyStored());
                    case 3 -> MilelioMenuData.lo(blockEntity.energyStorage.getMaxEnergyStored());
                    // Burn times are sent whole, not split.
                    case 4 -> blockEntity.getBurnTimeRemaining();
                    case 5 -> blockEntity.getBurnTimeTotal();
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static HeatGeneratorBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        BlockEntity be = playerInventory.player.level().getBlockEntity(pos);
        if (be instanceof HeatGeneratorBlockEntity generator) {
            return generator;
        }
        // A missing or wrong block entity fails fast rather than opening a menu with no backing
        // data.
        throw new IllegalStateException("No HeatGeneratorBlockEntity at " + pos);
    }

    // Shift-clicking fuel pushes it into the fuel slots.
    @Override
    protected boolean moveToExtraSlots(ItemStack stack) {
        // Non-fuel stacks return false before any move; the fuel check runs first, and the
        // exclusive end index fuelSlotIndex + 3 limits insertion to the fuel row.
        return HeatGeneratorBlockEntity.fuelTicks(stack, blockEntity.getLevel()) > 0
                && this.moveItemStackTo(stack, fuelSlotIndex, fuelSlotIndex + FUEL_SLOTS.length, false);
    }

    public int getEnergyStored() {
        // join reassembles the value split by hi and lo in compute.
        return MilelioMenuData.join(data.get(0), data.get(1));
    }

    public int getMaxEnergyStored() {
        return MilelioMenuData.join(data.get(2), data.get(3));
    }

    /** Ticks of the loaded fuel item remaining. */
    public int getBurnTimeRemaining() {
        return data.get(4);
    }

    /** Full burn time of the loaded fuel item. */
    public int getBurnTimeTotal() {
        return data.get(5);
    }

    /** FE generated per tick while burning. */
    public int getFePerTick() {
        // This reads a constant from the block entity rather than a synced slot, so client and
        // server agree.
        return blockEntity.getFePerTick();
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(blockEntity, player);
    }
}
