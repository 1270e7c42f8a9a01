/*
 * A menu for configuring an energy cell, built on both the server and the client. Button ids 0..5
 * cycle the matching face's IO mode, and ids 6..9 change redstone mode, go back, toggle
 * auto-output or reset faces. Eight synced data values mirror the cell's settings so the client
 * screen can draw them. The single tier slot only displays the installed upgrade kit. Clicks on it
 * are intercepted: a fitting kit on the cursor upgrades the block, and an empty cursor downgrades
 * the block and returns the kit. Both paths then reopen the menu for the cell now at the position.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class EnergyCellConfigMenu extends MilelioMenu {
    private final EnergyCellBlockEntity cell;

    // menu-button ids for the pass-through buttons (< 6 = face index)
    public static final int BUTTON_REDSTONE = 6;
    public static final int BUTTON_BACK = 7;
    public static final int BUTTON_OUTPUT = 8;
    public static final int BUTTON_RESET = 9;

    /** Position of the upgrade-kit slot; the installed tier lives in the block state. */
    public static final int TIER_X = 152;
    public static final int TIER_Y = 64;
    /**
     * Holds only a display copy of the installed kit, set at construction and never saved.
     */
    private final Container tierContainer = new SimpleContainer(1);
    private final int tierSlot;

    /** Clicks on the tier slot are handled by hand instead of moving items. */
    @Override public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // Every click on the tier slot is consumed; only a PICKUP click by a server player does
        // anything.
        if (slotId == tierSlot) {
            if (player instanceof ServerPlayer sp && clickType == ContainerInput.PICKUP) {
                clickTierSlot(sp);
            }
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /** Cell upgrade kit installed right now. */
    private static ItemStack installedUpgrade(Block b) {
        // A basic cell, or any other block, has no kit to show.
        if (b == MilelioBlocks.ADVANCED_ENERGY_CELL.get()) return new ItemStack(MilelioItems.ADVANCED_CELL_UPGRADE.get());
        if (b == MilelioBlocks.ELITE_ENERGY_CELL.get()) return new ItemStack(MilelioItems.ELITE_CELL_UPGRADE.get());
        return ItemStack.EMPTY;
    }

    /** Tier we downgrade to when a kit is pulled from the slot. */
    private static Block previousTier(Block b) {
        if (b == MilelioBlocks.ELITE_ENERGY_CELL.get()) return MilelioBlocks.ADVANCED_ENERGY_CELL.get();
        if (b == MilelioBlocks.ADVANCED_ENERGY_CELL.get()) return MilelioBlocks.BASIC_ENERGY_CELL.get();
        // Null means there is no lower tier to remove a kit down to.
        return null;
    }

    private void clickTierSlot(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos pos = cell.getBlockPos();
        BlockState state = cell.getBlockState();
        ItemStack carried = getCarried();
        // The cursor item must be a block upgrade that is not a line upgrade and that fits the
        // current state.
        if (carried.getItem() instanceof MilelioBlockUpgradeItem upgrade && !upgrade.isLine() && upgrade.fits(state)) {
            // installing from the cursor
            if (upgrade.apply(level, pos, carried, player) > 0) {
                setCarried(carried);
                // The menu is reopened so it is bound to the cell now at the position.
                reopen(level, pos, player);
            }
        } else if (carried.isEmpty() && previousTier(state.getBlock()) != null) {
            // pulling the kit back out; only allowed if buffer fits the smaller cell
            Block lower = previousTier(state.getBlock());
            int lowerCapacity = ((EnergyCellBlock) lower).getCapacity();
            // The downgrade is refused only when the stored energy exceeds the lower capacity;
            // exactly equal is allowed.
            if (cell.energyStorage.getEnergyStored() > lowerCapacity) {
                player.sendOverlayMessage(Component.translatable("message.milelio.cell_too_full"));
                return;
            }
            // The kit is read before the swap, while the state still shows the higher tier.
            ItemStack kit = installedUpgrade(state.getBlock());
            if (MilelioBlockUpgradeItem.swap(level, pos, lower)) {
                // The cursor receives the kit only if the swap succeeded.
                setCarried(kit);
                reopen(level, pos, player);
            }
        }
    }

    /** Reopens the config menu for the cell now standing at the position. */
    private static void reopen(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (level.getBlockEntity(pos) instanceof EnergyCellBlockEntity changed) {
            changed.openConfigMenu(player);
        }
    }

    /** client constructor reading the cell position from the buf */
    public EnergyCellConfigMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    private static EnergyCellBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        // The client resolves the cell from its own level; if that position is not an energy cell,
        // opening fails with an exception.
        if (playerInventory.player.level().getBlockEntity(pos) instanceof EnergyCellBlockEntity be) return be;
        throw new IllegalStateException("No energy cell at " + pos);
    }

    public EnergyCellConfigMenu(int containerId, Inventory playerInventory, EnergyCellBlockEntity cell) {
        super(MilelioMenus.ENERGY_CELL_CONFIG_MENU.get(), containerId);
        this.cell = cell;
        // Read before addSlot, so this is the index the tier slot receives.
        this.tierSlot = slots.size(); // added before the player inventory
        tierContainer.setItem(0, installedUpgrade(cell.getBlockState().getBlock()));
        addSlot(new Slot(tierContainer, 0, TIER_X, TIER_Y) {
            // Both checks refuse, so normal slot transfers never touch this slot and clicked does
            // the work.
            @Override public boolean mayPlace(ItemStack stack) { return false; } // handled manually
            @Override public boolean mayPickup(Player player) { return false; }
        });
        addPlayerInventory(playerInventory, 84);

        // Indices 0..5 are face modes by Direction ordinal, 6 is the redstone mode and 7 is
        // auto-output as 1 or 0.
        data = new MilelioSyncedData(8, cell) {
            @Override protected int compute(int index) {
                if (index < Direction.values().length) return cell.faceModes[index];
                if (index == 6) return cell.getRedstoneMode();
                return cell.isAutoOutput() ? 1 : 0;
            }
        };
        addDataSlots(data);
    }

    public boolean isTierSlot(int index) { return index == tierSlot; }

    private final ContainerData data;

    public MilelioIOMode getFaceMode(Direction direction) {
        // floorMod keeps the index in 0..3 even for a negative synced value, for example -1
        // becomes 3.
        return MilelioIOMode.values()[Math.floorMod(data.get(direction.ordinal()), 4)];
    }

    public int redstoneMode() { return data.get(6); }

    public boolean isAutoOutput() { return data.get(7) != 0; }

    public BlockState cellState() { return cell.getBlockState(); }

    @Override public boolean clickMenuButton(Player player, int id) {
        // Buttons on a removed cell are rejected.
        if (cell.isRemoved()) return false;
        if (id >= 0 && id < Direction.values().length) {
            // Ids 0..5 are Direction ordinals.
            MilelioFaceModes.cycle(cell.faceModes, Direction.values()[id]);
            cell.faceModesChanged();
            return true;
        }
        switch (id) {
            case BUTTON_REDSTONE -> cell.cycleRedstoneMode();
            case BUTTON_OUTPUT -> cell.toggleAutoOutput();
            // return to the capacity panel
            case BUTTON_BACK -> { if (player instanceof ServerPlayer sp) cell.openMainMenu(sp); }
            case BUTTON_RESET -> cell.resetSides(); // the menu stays open
            // Unknown ids return false.
            default -> { return false; }
        }
        return true;
    }

    /**
     * Shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return usable(cell, player); }
}
