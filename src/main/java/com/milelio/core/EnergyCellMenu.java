/*
 * Builds the Energy Cell's container menu on both sides. The client constructor reads a block
 * position from the opening buffer and looks up the block entity there. It then chains into the
 * server constructor, which adds the battery slots, then the player slots, then a five-entry data
 * block computed from the block entity. Stored energy and capacity are each split into high and
 * low entries by MilelioMenuData and rejoined by the getters, so both sides read the same numbers.
 * Buttons are acted on only while the block entity has not been removed.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Energy Cell menu: the standard battery layout plus synced energy and
 * redstone mode. Button 0 asks the server to open the cell's config menu,
 * button 1 cycles the redstone mode.
 */
public class EnergyCellMenu extends MilelioBatteryMenu {

    /** Two charge slots on top, two discharge slots below. */
    public static final int[][] SLOTS = {
            {9, 24}, {27, 24},
            {9, 52}, {27, 52}
    };

    /**
     * Index of the redstone mode in the data block; indices 0 to 3 hold the two energy values as
     * high and low halves.
     */
    private static final int CFG_REDSTONE = 4;

    private final EnergyCellBlockEntity blockEntity;
    private final ContainerData data;

    /** Client side: resolves the block entity from the position in the buffer. */
    public EnergyCellMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // resolve throws when the position holds no energy cell, so opening fails instead of
        // building a menu around a null block entity.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    /** Server side: opened with the block entity in hand. */
    public EnergyCellMenu(int containerId, Inventory playerInventory, EnergyCellBlockEntity blockEntity) {
        super(MilelioMenus.ENERGY_CELL_MENU.get(), containerId, blockEntity.battery, SLOTS);
        this.blockEntity = blockEntity;
        addPlayerSlots(playerInventory);
        // compute maps each index to a value read from the block entity: 0 and 1 hold stored
        // energy, 2 and 3 hold capacity, and 4 holds the redstone mode.
        this.data = new MilelioSyncedData(5, blockEntity) {
            @Override
            protected int compute(int i) {
                return switch (i) {
                    case 0 -> MilelioMenuData.hi(blockEntity.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(blockEntity.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(blockEntity.energyStorage.getMaxEnergyStored());
                    case 3 -> MilelioMenuData.lo(blockEntity.energyStorage.getMaxEnergyStored());
                    case CFG_REDSTONE -> blockEntity.getRedstoneMode();
                    default -> 0;
                };
            }
        };
        // The getters below read these data entries rather than the block entity, so a client
        // screen shows the values synced from the server.
        addDataSlots(data);
    }

    public int redstoneMode() {
        return data.get(CFG_REDSTONE);
    }

    /** The cell's own placed state. */
    public BlockState cellState() {
        return blockEntity.getBlockState();
    }

    private static EnergyCellBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof EnergyCellBlockEntity be) {
            return be;
        }
        throw new IllegalStateException("No EnergyCellBlockEntity at " + pos);
    }

    public int getEnergyStored() {
        // Rejoins the halves written by cases 0 and 1; the getter and compute must use the same
        // hi/lo pair, or the value comes out garbled.
        return MilelioMenuData.join(data.get(0), data.get(1));
    }

    public int getMaxEnergyStored() {
        return MilelioMenuData.join(data.get(2), data.get(3));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Id 0 needs a ServerPlayer, so on the client it matches neither branch and returns false.
        if (id == 0 && player instanceof ServerPlayer sp && !blockEntity.isRemoved()) {
            blockEntity.openConfigMenu(sp);
            return true;
        }
        // Id 1 has no player-type check and cycles the mode on whichever side handles the click.
        if (id == 1 && !blockEntity.isRemoved()) {
            blockEntity.cycleRedstoneMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(blockEntity, player);
    }
}
