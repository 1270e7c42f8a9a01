/*
 * Shows a turbine's size, rotor count, flow, energy and steam levels to the client screen through
 * twelve synced data slots; the menu has no item slots. On the server the menu wraps the block
 * entity directly. On the client, the position read from the opening buffer is resolved to the
 * local turbine, and the constructor throws if none is there. Each larger value travels as a hi
 * and lo pair, and the accessors rebuild it with join.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

// Menu for the steam turbine; syncs its stats, no slots.
public class TurbineMenu extends MilelioMenu {
    private final TurbineBlockEntity turbine;
    private final ContainerData data;

    public TurbineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The client builds the menu from the block position sent in the opening buffer.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public TurbineMenu(int containerId, Inventory playerInventory, TurbineBlockEntity turbine) {
        super(MilelioMenus.TURBINE_MENU.get(), containerId);
        this.turbine = turbine;
        // Indices 0 and 1 carry plain counts; every other value puts its high part at an even
        // index and its low part at the next, and any other index yields 0.
        data = new MilelioSyncedData(12, turbine) {
            @Override
            protected int compute(int index) {
                return switch (index) {
                    case 0 -> turbine.getSize();
                    case 1 -> turbine.getRotors();
                    case 2 -> MilelioMenuData.hi(turbine.getLastFlow());
                    case 3 -> MilelioMenuData.lo(turbine.getLastFlow());
                    case 4 -> MilelioMenuData.hi(turbine.energyStorage.getEnergyStored());
                    case 5 -> MilelioMenuData.lo(turbine.energyStorage.getEnergyStored());
                    case 6 -> MilelioMenuData.hi(turbine.energyCapacity());
                    case 7 -> MilelioMenuData.lo(turbine.energyCapacity());
                    case 8 -> MilelioMenuData.hi(turbine.steam.getFluidAmount());
                    case 9 -> MilelioMenuData.lo(turbine.steam.getFluidAmount());
                    case 10 -> MilelioMenuData.hi(turbine.steam.getCapacity());
                    case 11 -> MilelioMenuData.lo(turbine.steam.getCapacity());
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static TurbineBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof TurbineBlockEntity be) return be;
        throw new IllegalStateException("No turbine at " + pos);
    }

    /**
     * Takes the even index of a pair, reading the high part at i and the low part at i + 1;
     * join(4) rebuilds energy from slots 4 and 5.
     */
    private int join(int i) {
        return MilelioMenuData.join(data.get(i), data.get(i + 1));
    }

    public int size() {
        return data.get(0);
    }

    public int rotors() {
        return data.get(1);
    }

    public int flow() {
        return join(2);
    }

    public int energy() {
        return join(4);
    }

    public int energyCapacity() {
        return join(6);
    }

    public int steam() {
        return join(8);
    }

    public int steamCapacity() {
        return join(10);
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(turbine, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // no item slots on this machine
        return ItemStack.EMPTY;
    }
}
