package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shared container for the lane machines, any lane count. Slot indices:
 * <ul>
 *   <li>0..N*I-1: the inputs, lane by lane, {@code I} per lane;
 *   <li>N*I..N*I+N-1: the outputs, one per lane;
 *   <li>then the player inventory and hotbar.
 * </ul>
 *
 * <p>The GUI buttons ({@link #clickMenuButton}): 0 opens the config menu and 1 toggles
 * the redstone mode.
 */
public class MilelioLaneMenu extends MilelioMenu {

    /**
     * Menu data is read live from this machine on the side that owns it.
     */
    private final MilelioLaneMachine machine;
    private final ContainerData data;
    /** Index of the first output slot. */
    private final int inputCount;
    /** Index one past the last machine slot, where the player inventory starts. */
    private final int machineEnd;

    /** The GUI button ids shared by the whole machine family. */
    public static final int BUTTON_SETTINGS = 0;
    public static final int BUTTON_REDSTONE = 1;

    public MilelioLaneMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The client side finds the machine from the block position sent by the server; it throws
        // if none is there.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public MilelioLaneMenu(int containerId, Inventory playerInventory, MilelioLaneMachine machine) {
        super(MilelioMenus.LANE_MENU.get(), containerId);
        this.machine = machine;
        // Inputs take slots 0..inputCount-1, so inputCount is also the index of the first output.
        this.inputCount = machine.lanes * machine.inputsPerLane();
        int ipl = machine.inputsPerLane();
        for (int lane = 0; lane < machine.lanes; lane++) {
            for (int k = 0; k < ipl; k++) {
                addSlot(new SlotItemHandler(machine.inventory, machine.inputSlot(lane, k),
                        MilelioLaneLayout.columnX(machine.lanes, lane),
                        MilelioLaneLayout.inputY(ipl, k)));
            }
        }
        for (int lane = 0; lane < machine.lanes; lane++) {
            addSlot(new MilelioOutputSlot(machine.inventory, machine.outputSlot(lane),
                    MilelioLaneLayout.columnX(machine.lanes, lane),
                    MilelioLaneLayout.outputY(ipl)));
        }
        // Everything below this index belongs to the machine; quickMoveStack relies on that split.
        machineEnd = slots.size();
        addPlayerInventory(playerInventory, MilelioLaneLayout.inventoryX(machine.lanes), MilelioLaneLayout.INVENTORY_Y);
        // 17 values: 4 for energy, 7 lane progress values (so at most 7 lanes are reported),
        // status, usage, redstone mode and 3 upgrade counts.
        data = new MilelioSyncedData(17, machine) {
            @Override
            protected int compute(int i) {
                return switch (i) {
                    // Energy is sent as two halves and rebuilt with MilelioMenuData.join in the
                    // getters below.
                    case 0 -> MilelioMenuData.hi(machine.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(machine.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(machine.energyStorage.getMaxEnergyStored());
                    case 3 -> MilelioMenuData.lo(machine.energyStorage.getMaxEnergyStored());
                    // Lanes the machine does not have report 0.
                    case 4, 5, 6, 7, 8, 9, 10 -> i - 4 < machine.lanes ? machine.getProgressPercent(i - 4) : 0;
                    case 11 -> machine.getStatus();
                    case 12 -> machine.getUsage();
                    case 13 -> machine.getRedstoneMode();
                    // Upgrade kinds 0..2 map to data indices 14..16.
                    case 14, 15, 16 -> machine.upgrades.count(i - 14);
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    static MilelioLaneMachine resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof MilelioLaneMachine m) return m;
        throw new IllegalStateException("No lane machine at " + pos);
    }

    public int getEnergyStored() { return MilelioMenuData.join(data.get(0), data.get(1)); }
    public int getMaxEnergyStored() { return MilelioMenuData.join(data.get(2), data.get(3)); }
    /** Progress of lane {@code lane}, in percent. */
    public int getProgressPercent(int lane) { return data.get(4 + lane); }
    public int getStatus() { return data.get(11); }
    public int getUsage() { return data.get(12); }
    public boolean isIgnoringRedstone() { return data.get(13) != 0; }
    /** Number of installed upgrades of the given kind. */
    public int upgradeCount(int kind) { return data.get(14 + kind); }

    public int lanes() { return machine.lanes; }
    /** 1 crusher, 2 alloy forge, 0 anything else. */
    public int recipeKind() {
        if (machine instanceof CrusherBlockEntity) return 1;
        if (machine instanceof AlloyForgeBlockEntity) return 2;
        return 0;
    }
    public BlockState machineState() { return machine.getBlockState(); }

    public int inputsPerLane() { return machine.inputsPerLane(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Buttons do nothing once the block entity is gone.
        if (machine.isRemoved()) return false;
        if (id == BUTTON_SETTINGS) {
            if (player instanceof ServerPlayer serverPlayer) machine.openConfigMenu(serverPlayer);
            return true;
        }
        if (id == BUTTON_REDSTONE) {
            // Toggles between 0 and 1; any nonzero value is read as ignoring redstone.
            machine.setRedstoneMode((byte) (machine.getRedstoneMode() == 0 ? 1 : 0));
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) { return usable(machine, player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // Output slots are below machineEnd too, so shift-clicking an output moves it to the
        // player.
        if (index < machineEnd) {
            // Machine slots -> player inventory, filled from the end.
            if (!moveItemStackTo(stack, machineEnd, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Player -> machine. Upgrades are not moved; everything else goes to the inputs.
            if (MilelioUpgrades.slotFor(stack) >= 0) return ItemStack.EMPTY;
            // Only input slots are targets; outputs are never filled by shift-click.
            if (!moveItemStackTo(stack, 0, inputCount, false)) return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; a partly moved one is just marked changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
