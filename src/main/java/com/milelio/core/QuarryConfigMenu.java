/*
 * Backs the quarry's settings screen. It binds the quarry's three upgrade slots, then the player
 * inventory, and exposes five int values (area, speed, cost, redstone mode, silk touch) computed
 * from the quarry and kept in sync through data slots. The screen reads those values through the
 * small getters here. Button clicks arrive as numeric ids and are passed on to the quarry's own
 * methods.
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

/**
 * Up-and-down sub-menu of {@link QuarryBlockEntity}: the quarry's own three upgrade
 * slots, a redstone-behavior cycle, a silk-touch toggle, a restart action, and the
 * area/speed/cost readout. Its Back action returns to the quarry's own
 * {@link MilelioBufferMenu} via {@link QuarryBlockEntity#openMainMenu}.
 */
public class QuarryConfigMenu extends MilelioMenu {
    public static final int SLOT_Y = 22;

    public static final int BUTTON_REDSTONE = 0;
    public static final int BUTTON_SILK = 1;
    public static final int BUTTON_RESTART = 2;
    public static final int BUTTON_BACK = 3;

    private final QuarryBlockEntity quarry;
    private final ContainerData data;

    /**
     * Client-side constructor: it reads the block position that openConfigMenu wrote into the
     * buffer and looks the quarry up in the player's level, throwing if none is there.
     */
    public QuarryConfigMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public QuarryConfigMenu(int containerId, Inventory playerInventory, QuarryBlockEntity quarry) {
        super(MilelioMenus.QUARRY_CONFIG_MENU.get(), containerId);
        this.quarry = quarry;

        // Menu indices 0–2 are the upgrade slots and the player inventory starts at index 3.
        // isUpgradeSlot and quickMoveStack both rely on this order.
        for (int i = 0; i < 3; i++) {
            addSlot(new SlotItemHandler(quarry.upgrades, i, 8 + i * 18, SLOT_Y));
        }
        addPlayerInventory(playerInventory, 84);

        data = new MilelioSyncedData(5, quarry) {
            @Override protected int compute(int i) {
                return switch (i) {
                    case 0 -> quarry.areaSize();
                    // Data slots carry ints, so speed is sent in tenths. With one speed upgrade,
                    // 0.25 × 1.5 × 20 = 7.5 blocks/s is sent as 75, and blocksPerSecond turns it
                    // back into 7.5.
                    case 1 -> (int) Math.round(quarry.blocksPerSecond() * 10);
                    case 2 -> quarry.energyPerBlock();
                    case 3 -> quarry.getRedstoneMode();
                    case 4 -> quarry.isSilkTouch() ? 1 : 0;
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static QuarryBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof QuarryBlockEntity quarry) return quarry;
        throw new IllegalStateException("No quarry at " + pos);
    }

    public int areaSize() { return data.get(0); }

    public double blocksPerSecond() { return data.get(1) / 10.0; }

    public int energyPerBlock() { return data.get(2); }

    public int redstoneMode() { return data.get(3); }

    public boolean isSilkTouch() { return data.get(4) != 0; }

    public boolean isUpgradeSlot(int index) {
        return index >= 0 && index < 3;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Clicks on a removed quarry are rejected so they never change a block entity that no
        // longer exists.
        if (quarry.isRemoved()) return false;
        switch (id) {
            case BUTTON_REDSTONE -> quarry.cycleRedstoneMode();
            case BUTTON_SILK -> quarry.toggleSilkTouch();
            case BUTTON_RESTART -> quarry.restart();
            case BUTTON_BACK -> {
                if (player instanceof ServerPlayer sp) quarry.openMainMenu(sp);
            }
            default -> { return false; }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack raw = slot.getItem();
        ItemStack copy = raw.copy();
        // Shift-clicking an upgrade slot sends the stack to the player inventory, filling from the
        // end because of the reverse flag.
        if (index < 3) {
            if (!moveItemStackTo(raw, 3, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // From the player inventory, a stack may only go to the single slot that quarrySlotFor
            // picks. A negative result means it is not a quarry upgrade, so nothing moves.
            int dest = MilelioUpgrades.quarrySlotFor(raw);
            if (dest < 0 || !moveItemStackTo(raw, dest, dest + 1, false)) return ItemStack.EMPTY;
        }
        if (raw.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(quarry, player);
    }
}
