/*
 * Server and client menu for the buffer machines. It holds one output-only slot per buffer entry,
 * seven to a row, with the player inventory below. Six synced integers carry energy, capacity,
 * status and one extra reading. The client constructor finds the same block entity by position, so
 * both sides build the same slot list. Energy and capacity each span two data slots that the
 * getters join back together.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MilelioBufferMenu extends MilelioMenu {

    public static final int COLS = 7;
    public static final int GRID_X = 8;
    public static final int GRID_Y = 20;

    private final MilelioBufferMachine machine;
    private final ContainerData data;

    // Client-side constructor: reads the machine's position from the buffer.
    public MilelioBufferMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, inventory, resolve(inventory, buf.readBlockPos()));
    }

    // Server-side constructor.
    public MilelioBufferMenu(int id, Inventory inventory, MilelioBufferMachine machine) {
        super(MilelioMenus.BUFFER_MENU.get(), id);
        this.machine = machine;

        for (int i = 0; i < MilelioBufferMachine.BUFFER_SLOTS; i++) {
            // Slot i sits in column i % COLS and row i / COLS, 18 px apart; slot 9, for example,
            // lands at x = 8 + 2*18 = 44, y = 20 + 1*18 = 38.
            addSlot(new MilelioOutputSlot(machine.buffer, i, GRID_X + i % COLS * 18, GRID_Y + i / COLS * 18));
        }
        addPlayerInventory(inventory, 84);

        // The getters below rely on this index order: 0-1 stored energy, 2-3 capacity, 4 status, 5
        // extra.
        this.data = new MilelioSyncedData(6, machine) {
            @Override
            protected int compute(int index) {
                return switch (index) {
                    case 0 -> MilelioMenuData.hi(machine.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(machine.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(machine.energyStorage.getMaxEnergyStored());
                    case 3 -> MilelioMenuData.lo(machine.energyStorage.getMaxEnergyStored());
                    case 4 -> machine.getStatus();
                    case 5 -> machine.extraInfo();
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static MilelioBufferMachine resolve(Inventory inventory, BlockPos pos) {
        if (inventory.player.level().getBlockEntity(pos) instanceof MilelioBufferMachine machine) {
            return machine;
        }
        throw new IllegalStateException("No buffer machine at " + pos);
    }

    public MilelioBufferBlock.Kind kind() {
        // Falls back to COBBLE_GENERATOR when the block at the machine's position is not a buffer
        // block.
        return machine.getBlockState().getBlock() instanceof MilelioBufferBlock block
                ? block.kind() : MilelioBufferBlock.Kind.COBBLE_GENERATOR;
    }

    public int getEnergyStored() {
        return MilelioMenuData.join(data.get(0), data.get(1));
    }

    public int getMaxEnergyStored() {
        return MilelioMenuData.join(data.get(2), data.get(3));
    }

    public int getStatus() {
        return data.get(4);
    }

    public int getExtra() {
        // The cast reads the low 16 bits as signed, so a synced 65535 comes back as -1 and
        // negative extra values survive.
        return (short) data.get(5);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 opens the quarry's config menu, and only for a ServerPlayer; every other id,
        // machine or player returns false.
        if (id == 0 && machine instanceof QuarryBlockEntity quarry
                && player instanceof ServerPlayer serverPlayer) {
            quarry.openConfigMenu(serverPlayer);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(machine, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        // Only buffer slots can be shift-clicked out; player-inventory indices return EMPTY, so
        // items never move into the output grid.
        if (slot == null || !slot.hasItem() || slotIndex >= MilelioBufferMachine.BUFFER_SLOTS) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Fills player slots from the end backwards (reverse = true); if nothing could be moved,
        // the slot is left untouched and EMPTY is returned.
        if (!moveItemStackTo(stack, MilelioBufferMachine.BUFFER_SLOTS, slots.size(), true)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }
}
