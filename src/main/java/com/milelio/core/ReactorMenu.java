/*
 * Builds the reactor screen's server-side and client-side container: six reactor slots first, then
 * the player inventory, plus sixteen synced integers read from the block entity each time they are
 * computed. The client constructor finds the same block entity in its own level from the position
 * in the buffer. Getters on the client read the synced values back, rejoining the fluid amounts
 * that were split in two. Button ids from the screen go to clickMenuButton, which calls the
 * reactor's control methods on the server.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Reactor GUI: a fuel column on the LEFT and a waste column next to it, then the player
 * inventory. Start/stop, scram, burn rate and the redstone mode are driven through the
 * shared button hook.
 */
public class ReactorMenu extends MilelioMenu {
    // ---- Layout: y of the player inventory.
    public static final int INVENTORY_Y = 104;

    // ---- Button hook: reactor-specific controls ----
    public static final int BUTTON_TOGGLE = 0;
    public static final int BUTTON_SCRAM = 1;
    public static final int BUTTON_LESS = 2;
    public static final int BUTTON_MORE = 3;
    public static final int BUTTON_REDSTONE = 4;
    public static final int BUTTON_LESS_FINE = 5;
    public static final int BUTTON_MORE_FINE = 6;

    /**
     * Menu indices 0 to OWN_SLOTS-1 are the reactor slots and everything after is the player
     * inventory; quickMoveStack and isWasteSlot rely on the constructor adding fuel slots, then
     * waste slots, then the player inventory in that order.
     */
    private static final int OWN_SLOTS = ReactorBlockEntity.FUEL_SLOTS + ReactorBlockEntity.WASTE_SLOTS;

    private final ReactorBlockEntity reactor;
    private final ContainerData data;

    /** Client ctor: looks up the reactor at the position sent in the buffer. */
    public ReactorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Throws IllegalStateException through resolve if the client's level holds no reactor at
        // the sent position.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    /** Server ctor: BE with a synced data container. */
    public ReactorMenu(int containerId, Inventory playerInventory, ReactorBlockEntity reactor) {
        super(MilelioMenus.REACTOR_MENU.get(), containerId);
        this.reactor = reactor;
        // fuel column (left) and waste column (right)
        for (int i = 0; i < ReactorBlockEntity.FUEL_SLOTS; i++) {
            // Fuel slots take menu indices 0 to 2; the waste slots below map to item-handler slots
            // 3 to 5 through MilelioOutputSlot.
            this.addSlot(new SlotItemHandler(reactor.items, i, 8, 20 + i * 18));
        }
        for (int i = 0; i < ReactorBlockEntity.WASTE_SLOTS; i++) {
            this.addSlot(new MilelioOutputSlot(reactor.items, ReactorBlockEntity.FUEL_SLOTS + i, 28, 20 + i * 18));
        }
        addPlayerInventory(playerInventory, INVENTORY_Y);

        // Sixteen slots are allocated but only indices 0 to 14 are filled; index 15 falls to the
        // default and stays 0.
        data =
                new MilelioSyncedData(16, reactor) {
                    @Override
                    protected int compute(int i) {
                        return switch (i) {
                            case 0 -> reactor.getTemperature();
                            case 1 -> reactor.getBurnRate();
                            case 2 -> reactor.getStatus();
                            case 3 -> reactor.isActive() ? 1 : 0;
                            case 4 -> reactor.getSize();
                            case 5 -> reactor.getRods();
                            case 6 -> reactor.getLastSteam();
                            // Tank amounts and capacity can exceed what one synced value holds, so
                            // each is sent as a hi and lo pair and rebuilt with
                            // MilelioMenuData.join on the client.
                            case 7 -> MilelioMenuData.hi(reactor.water.getFluidAmount());
                            case 8 -> MilelioMenuData.lo(reactor.water.getFluidAmount());
                            case 9 -> MilelioMenuData.hi(reactor.steam.getFluidAmount());
                            case 10 -> MilelioMenuData.lo(reactor.steam.getFluidAmount());
                            case 11 -> MilelioMenuData.hi(reactor.tankCapacity());
                            case 12 -> MilelioMenuData.lo(reactor.tankCapacity());
                            // Fraction of the current cell burned, 0 to 1000; for example
                            // fuelProgress 25,000 of 100,000 gives 250.
                            case 13 -> reactor.getFuelUsedPermille();
                            case 14 -> reactor.getRedstoneMode();
                            default -> 0;
                        };
                    }
                };
        this.addDataSlots(data);
    }

    private static ReactorBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof ReactorBlockEntity be) {
            return be;
        }
        throw new IllegalStateException("No reactor at " + pos);
    }

    public int temperature() {
        return data.get(0);
    }

    public int burnRate() {
        return data.get(1);
    }

    public int status() {
        return data.get(2);
    }

    public boolean isActive() {
        return data.get(3) != 0;
    }

    public int size() {
        return data.get(4);
    }

    public int rods() {
        return data.get(5);
    }

    public int steamRate() {
        // Masking reads the value back as unsigned 16-bit, so a steam rate above 32,767 that
        // arrives negative is restored; for example -30,536 & 0xffff is 35,000.
        return data.get(6) & 0xffff;
    }

    public int water() {
        return MilelioMenuData.join(data.get(7), data.get(8));
    }

    public int steam() {
        return MilelioMenuData.join(data.get(9), data.get(10));
    }

    public int tankCapacity() {
        return MilelioMenuData.join(data.get(11), data.get(12));
    }

    public int fuelUsedPermille() {
        return data.get(13);
    }

    public int redstoneMode() {
        return data.get(14);
    }

    /** Screen slot-layout helpers: fuel x=8 at y=20, waste x=28 at y=20. */
    public boolean isFuelSlot(int index) {
        return index >= 0 && index < ReactorBlockEntity.FUEL_SLOTS;
    }

    public boolean isWasteSlot(int index) {
        return index >= ReactorBlockEntity.FUEL_SLOTS && index < OWN_SLOTS;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Clicks on a removed reactor are refused, and no control method runs.
        if (reactor.isRemoved()) return false;
        switch (id) {
            case BUTTON_TOGGLE -> reactor.toggleActive();
            case BUTTON_SCRAM -> reactor.scram();
            // Coarse steps are 10 percent and fine steps 1 percent; changeBurnRate clamps, so 95
            // plus 10 gives 100 and 3 minus 10 gives 0.
            case BUTTON_LESS -> reactor.changeBurnRate(-10);
            case BUTTON_MORE -> reactor.changeBurnRate(10);
            case BUTTON_LESS_FINE -> reactor.changeBurnRate(-1);
            case BUTTON_MORE_FINE -> reactor.changeBurnRate(1);
            case BUTTON_REDSTONE -> reactor.cycleRedstoneMode();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Shift-click from a reactor slot moves the stack into the player inventory, filling from
        // the end of that range; from the player side only uranium fuel cells move, and only into
        // the fuel slots, so nothing can be shifted into the waste column.
        if (index < OWN_SLOTS) {
            if (!moveItemStackTo(stack, OWN_SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // only fuel cells go in, into the fuel slots
            if (!stack.is(MilelioItems.URANIUM_FUEL_CELL.get())
                    || !moveItemStackTo(stack, 0, ReactorBlockEntity.FUEL_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        }
        // moveItemStackTo shrinks the stack in place, so an emptied source slot is cleared and a
        // partly moved one is only marked changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(reactor, player);
    }
}
