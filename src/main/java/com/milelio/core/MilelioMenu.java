package com.milelio.core;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the mod's menus: the standard player inventory layout and the shared "still usable"
 * check against the block entity the menu is opened on.
 */
public abstract class MilelioMenu extends AbstractContainerMenu {

    protected MilelioMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    /** Adds the player's 3x9 inventory in a panel at the left edge, top row at {@code y}. */
    protected void addPlayerInventory(Inventory playerInventory, int y) {
        addPlayerInventory(playerInventory, 0, y);
    }

    /**
     * Adds the player's 3x9 inventory in the 176-wide panel whose left edge is {@code x}: the
     * first slot 8 further in, top row at {@code y}, then the hotbar 58 pixels below the top row.
     * Inventory slots are indices 9-35, hotbar slots 0-8.
     */
    protected void addPlayerInventory(Inventory playerInventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices start at 9 because 0-8 are the hotbar. For example, row 1, col
                // 0 is index 18 at (x + 8, y + 18).
                addSlot(new Slot(playerInventory, col + row * 9 + 9, x + 8 + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // 58 = three rows of 18 plus a 4-pixel gap.
            addSlot(new Slot(playerInventory, col, x + 8 + col * 18, y + 58));
        }
    }

    /** True while the block entity still exists and the player stands within 8 blocks of it. */
    protected static boolean usable(BlockEntity be, Player player) {
        // 64 is 8 squared, measured from the player to the block's centre.
        return !be.isRemoved()
                && player.distanceToSqr(Vec3.atCenterOf(be.getBlockPos())) <= 64.0D;
    }
}
