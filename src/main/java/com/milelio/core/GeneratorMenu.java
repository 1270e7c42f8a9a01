/*
 * Screen-side menu for a generator: it places the entity's charge and discharge battery slots at
 * fixed positions, adds the player inventory, and syncs seven integers. The server computes those
 * integers from the entity, and the client getters read them back. The client constructor finds
 * the entity from the position written by GeneratorBlock, and only isSolar reads the block state
 * directly instead of the synced data.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;

/**
 * Battery-slot I/O plus a dynamic status row: energy buffer, current output, status code and
 * peak output.
 */
public class GeneratorMenu extends MilelioBatteryMenu {

    /** Charge slot position. */
    public static final int[] CHARGE_SLOT = {108, 60};
    /** Discharge slot position. */
    public static final int[] DISCHARGE_SLOT = {128, 60};

    /**
     * On the client this is the entity that resolve found in the player's level.
     */
    private final GeneratorBlockEntity blockEntity;
    private final ContainerData data;

    /** Client-side constructor from the position written by {@link GeneratorBlock#useWithoutItem}. */
    public GeneratorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public GeneratorMenu(int containerId, Inventory playerInventory, GeneratorBlockEntity blockEntity) {
        super(MilelioMenus.GENERATOR_MENU.get(), containerId, blockEntity.battery, CHARGE_SLOT, DISCHARGE_SLOT);
        this.blockEntity = blockEntity;
        addPlayerSlots(playerInventory);

        // Layout: 0 and 1 hold stored energy, 2 and 3 hold capacity, 4 the live output, 5 the base
        // rate and 6 the status code.
        this.data = new MilelioSyncedData(7, blockEntity) {
            @Override
            protected int compute(int index) {
                Level level = blockEntity.getLevel();
                return switch (index) {
                    // Each energy value is split into hi and lo halves over two entries, and
                    // getEnergyStored joins them back into one int.
                    case 0 -> MilelioMenuData.hi(blockEntity.energyStorage.getEnergyStored());
                    case 1 -> MilelioMenuData.lo(blockEntity.energyStorage.getEnergyStored());
                    case 2 -> MilelioMenuData.hi(blockEntity.energyStorage.getMaxEnergyStored());
                    case 3 -> MilelioMenuData.lo(blockEntity.energyStorage.getMaxEnergyStored());
                    // With no level, output and status fall back to 0, and 0 also means active for
                    // the status code.
                    case 4 -> level == null ? 0
                            : GeneratorBlockEntity.currentOutput(level, blockEntity.getBlockPos(), blockEntity.getBlockState());
                    // Sent as peak output because solar output is at most base times 1 and wind
                    // output is capped at base.
                    case 5 -> ((GeneratorBlock) blockEntity.getBlockState().getBlock()).getBaseGenerationPerTick();
                    case 6 -> level == null ? 0
                            : GeneratorBlockEntity.statusCode(level, blockEntity.getBlockPos(), blockEntity.getBlockState());
                    default -> 0;
                };
            }
        };
        // Registers the entries so the container syncs them to the client.
        addDataSlots(this.data);
    }

    private static GeneratorBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof GeneratorBlockEntity generator) {
            return generator;
        }
        // Opening fails when the position no longer holds a generator, for example after the block
        // was broken.
        throw new IllegalStateException("No GeneratorBlockEntity at " + pos);
    }

    public int getEnergyStored() {
        return MilelioMenuData.join(this.data.get(0), this.data.get(1));
    }

    public int getMaxEnergyStored() {
        return MilelioMenuData.join(this.data.get(2), this.data.get(3));
    }

    public int getCurrentOutput() {
        return this.data.get(4);
    }

    public int getPeakOutput() {
        return this.data.get(5);
    }

    public boolean isSolar() {
        // Reads the block state rather than synced data and returns false if a different block now
        // stands there.
        return this.blockEntity.getBlockState().getBlock() instanceof GeneratorBlock generator && generator.getKind().isSolar();
    }

    public int getStatusCode() {
        return this.data.get(6);
    }

    @Override
    public boolean stillValid(Player player) {
        // Relies on the base menu's usable check against the entity.
        return usable(this.blockEntity, player);
    }
}
