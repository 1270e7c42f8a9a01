/*
 * A menu that configures one face of an item conduit at a time. Nine ghost slots show a copy of
 * the selected face's filter. Clicking them on the server writes the cursor item into the filter,
 * and shift-clicking a player stack adds it. Buttons 0–5 choose the face and buttons 6–9 change
 * its mode, redstone condition, list type or filter. Twenty synced ints carry the selected face
 * and every face's settings to the screen, which reads them through the accessors here rather than
 * from the block entity.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ItemConduitMenu extends MilelioMenu {
    /** Vertical positions of the filter row and the player inventory. */
    public static final int FILTER_Y = 108;

    public static final int INVENTORY_Y = 140;

    /**
     * These ids follow the face ids 0–5 that clickMenuButton uses.
     */
    public static final int BUTTON_MODE = 6, BUTTON_REDSTONE = 7, BUTTON_LIST = 8, BUTTON_CLEAR = 9;

    private final ItemConduitBlockEntity conduit;
    /**
     * A display copy only. loadFilterView refreshes it from the block entity after every change.
     */
    private final SimpleContainer filterView = new SimpleContainer(ItemConduitBlockEntity.FILTER_SLOTS);
    private final ContainerData data;
    /**
     * Set after the nine filter slots are added, so slots before this index are filter slots.
     */
    private final int inventoryStart;

    /**
     * Changed by clickMenuButton. The client sees it only through synced data index 0.
     */
    private int selected; // server-local: the face whose filter these slots show

    /** Client-side factory from the open buf. */
    public ItemConduitMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Throws IllegalStateException through resolve if the block at that position is no longer
        // an item conduit.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()),
                Direction.values()[buf.readByte()]);
    }

    /** Server-side factory (from the MenuProvider). */
    public ItemConduitMenu(int containerId, Inventory playerInventory, ItemConduitBlockEntity conduit,
            Direction side) {
        super(MilelioMenus.ITEM_CONDUIT_MENU.get(), containerId);
        this.conduit = conduit;
        this.selected = side.ordinal();

        for (int i = 0; i < ItemConduitBlockEntity.FILTER_SLOTS; i++) {
            // Placed 18 pixels apart, starting at x = 8; slot 8 sits at 8 + 8 * 18 = 152.
            addSlot(new Slot(filterView, i, 8 + i * 18, FILTER_Y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false; // ghost slots: cursor clicks configure, items never enter
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }
            });
        }
        loadFilterView();
        // Nine with the current FILTER_SLOTS.
        inventoryStart = slots.size();
        addPlayerInventory(playerInventory, INVENTORY_Y);

        // synced per-face settings for the screen
        data = new MilelioSyncedData(20, conduit) {
            @Override
            protected int compute(int index) {
                if (index == 0) {
                    return selected;
                }
                if (index <= 6) {
                    return conduit.connection(Direction.values()[index - 1]).ordinal();
                }
                if (index <= 12) {
                    return conduit.redstoneMode(Direction.values()[index - 7]);
                }
                if (index <= 18) {
                    return conduit.isBlacklist(Direction.values()[index - 13]) ? 1 : 0;
                }
                // index 19: neighbor bits in the low six, cable links in the next six
                int bits = 0;
                for (Direction dir : Direction.values()) {
                    if (conduit.hasNeighbor(dir)) {
                        // For example, a cable link on UP (ordinal 1) sets bit 1 + 6 = 7.
                        bits |= 1 << dir.ordinal();
                    }
                    if (conduit.isCableLink(dir)) {
                        bits |= 1 << (dir.ordinal() + 6);
                    }
                }
                return bits;
            }
        };
        addDataSlots(data);
    }

    private static ItemConduitBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof ItemConduitBlockEntity conduit) {
            return conduit;
        }
        throw new IllegalStateException("No item conduit at " + pos);
    }

    private void loadFilterView() {
        Direction side = Direction.values()[selected];
        for (int i = 0; i < ItemConduitBlockEntity.FILTER_SLOTS; i++) {
            // Copies, so the view never shares stacks with the stored filter.
            filterView.setItem(i, conduit.getFilter(side, i).copy());
        }
    }

    // ---- read side (screen) ----

    public Direction selectedSide() {
        // floorMod keeps any synced value in 0–5; for example, 7 maps to 1.
        return Direction.values()[Math.floorMod(data.get(0), 6)];
    }

    public ItemConduitBlockEntity.Connection connection(Direction side) {
        ItemConduitBlockEntity.Connection[] values = ItemConduitBlockEntity.Connection.values();
        // floorMod keeps the index inside the enum's five values.
        return values[Math.floorMod(data.get(1 + side.ordinal()), values.length)];
    }

    public int redstoneMode(Direction side) {
        return data.get(7 + side.ordinal());
    }

    public boolean isBlacklist(Direction side) {
        return data.get(13 + side.ordinal()) != 0;
    }

    public boolean hasNeighbor(Direction side) {
        return (data.get(19) >> side.ordinal() & 1) != 0;
    }

    public BlockPos conduitPos() {
        return conduit.getBlockPos();
    }

    // ---- interactions ----

    public boolean isFilterSlot(int index) {
        // Covers indexes 0 up to inventoryStart − 1, the ghost filter slots.
        return index >= 0 && index < inventoryStart;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        if (isFilterSlot(slotId)) {
            // ghost config: copy the cursor item into the filter slot, never take items
            if (!player.level().isClientSide()
                    && (clickType == ContainerInput.PICKUP || clickType == ContainerInput.QUICK_MOVE)) {
                ItemStack carried = getCarried();
                conduit.setFilter(Direction.values()[selected], slotId, carried);
                loadFilterView();
                // Sends the refreshed filter view to the client, which does not change these slots
                // itself.
                broadcastChanges();
            }
            // Returns without calling super, so a click on a filter slot never moves items on
            // either side.
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Once the conduit is removed, no button changes anything.
        if (conduit.isRemoved()) {
            return false;
        }
        if (id >= 0 && id < 6) { // switch the filter/mode view to the clicked face
            selected = id;
            loadFilterView();
            return true;
        }
        // Buttons 6–9 act on the face currently selected.
        Direction side = Direction.values()[selected];
        switch (id) {
            case BUTTON_MODE -> conduit.cycleConnection(side);
            case BUTTON_REDSTONE -> conduit.cycleRedstoneMode(side);
            case BUTTON_LIST -> conduit.toggleBlacklist(side);
            case BUTTON_CLEAR -> {
                conduit.clearFilter(side);
                loadFilterView();
            }
            // Unknown ids report false.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // shift-click on an inventory stack adds that item to the selected face's filter
        if (index < inventoryStart || index >= slots.size() || player.level().isClientSide()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slots.get(index).getItem();
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        Direction side = Direction.values()[selected];
        // A duplicate item is ignored, so each item appears at most once in a filter added this
        // way.
        for (int i = 0; i < ItemConduitBlockEntity.FILTER_SLOTS; i++) {
            if (ItemStack.isSameItem(conduit.getFilter(side, i), stack)) {
                return ItemStack.EMPTY; // already listed
            }
        }
        // Uses the first empty entry. When all nine are full, nothing is added.
        for (int i = 0; i < ItemConduitBlockEntity.FILTER_SLOTS; i++) {
            if (conduit.getFilter(side, i).isEmpty()) {
                conduit.setFilter(side, i, stack);
                loadFilterView();
                break;
            }
        }
        // Always returns EMPTY, so the player's stack stays where it is.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the conduit's block centre.
        return !conduit.isRemoved()
                && player.distanceToSqr(Vec3.atCenterOf(conduit.getBlockPos())) <= 64.0D;
    }
}
