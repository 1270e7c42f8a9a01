package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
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

/** Per-face I/O configuration menu backing {@link MilelioMenus#LANE_CONFIG_MENU}. Filter, upgrade and tier slot clicks are handled server side. */
public class MilelioFaceConfigMenu extends MilelioMenu {
    /**
     * Filter row sits at y 108, so the player inventory drawn at 84 + 54 = 138 clears it.
     */
    public static final int INVENTORY_SHIFT = 54; // player inventory moved down below the filter row
    public static final int FILTER_Y = 108;
    /** Button id of the first energy face; item faces use ids 0..5. */
    public static final int ENERGY_FACE_BUTTON = 20;
    /** Position of the first of the three upgrade slots. */
    public static final int UPGRADE_X = 99, UPGRADE_Y = 83;
    /** The tier slot right of the upgrade slots. It shows the current tier's kit: clicking with the next tier's kit upgrades the machine, clicking with an empty cursor downgrades it and hands the kit back. */
    public static final int TIER_X = 153;
    private final MilelioLaneMachine target;
    private final MilelioItemFilter filter;
    /**
     * Holds copies of the nine ghost items for display; the real filter lives on the machine and
     * is written only through setFilter.
     */
    private final Container filterContainer = new SimpleContainer(MilelioItemFilter.FILTER_SLOTS);
    private final Container tierContainer = new SimpleContainer(1);
    private final ContainerData data;
    /**
     * Slot layout in order: 9 filter slots, 3 upgrade slots, 1 tier slot, then the player
     * inventory, so tierSlot + 1 is the first inventory slot.
     */
    private final int filterStart, tierSlot, upgradeStart, upgradeEnd;

    // Client factory: position read from the buffer.
    public MilelioFaceConfigMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(id, playerInv, MilelioLaneMenu.resolve(playerInv, buf.readBlockPos()));
    }

    public MilelioFaceConfigMenu(int containerId, Inventory playerInventory, MilelioLaneMachine target) {
        super(MilelioMenus.LANE_CONFIG_MENU.get(), containerId);
        this.target = target;
        // Machines without a filter still get the nine filter slots, but clicks on them fall
        // through to the default handling.
        this.filter = target instanceof MilelioItemFilter f ? f : null;
        filterStart = slots.size();
        for (int i = 0; i < MilelioItemFilter.FILTER_SLOTS; i++) {
            if (filter != null) filterContainer.setItem(i, filter.getFilter(i).copy());
            addSlot(new Slot(filterContainer, i, 8 + i * 18, FILTER_Y) {
                // Ghost slots: neither placement nor pickup moves real items, and clicked writes
                // their contents directly.
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public boolean mayPickup(Player player) { return false; }
            });
        }
        upgradeStart = slots.size();
        // Upgrade slot kind 0, 1, 2 sit 18 pixels apart starting at x 99.
        for (int kind = 0; kind < 3; kind++) addSlot(new MilelioUpgradeSlot(target.upgrades, kind, UPGRADE_X + kind * 18, UPGRADE_Y));
        upgradeEnd = slots.size();
        tierSlot = slots.size();
        // Inert display slot showing the current tier's kit; clicks are handled by clickTierSlot.
        tierContainer.setItem(0, MilelioTierChange.kitFor(target.lanes));
        addSlot(new Slot(tierContainer, 0, TIER_X, UPGRADE_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return false; }
        });
        addPlayerInventory(playerInventory, 84 + INVENTORY_SHIFT);

        // Sixteen synced values: 0..5 item face modes, 6 redstone mode, 7 filter enabled, 8 auto
        // sort, 9 auto eject, 10..15 energy face modes.
        data = new MilelioSyncedData(16, target) {
	            @Override protected int compute(int index) {
	                // Face and energy values are enum ordinals, read back on the client through
	                // MilelioIOMode.values().
	                if (index >= 0 && index < 6) return target.getFaceModes()[index];
	                if (index == 6) return target.getRedstoneMode();
	                if (index == 7) return MilelioFaceConfigMenu.this.filter != null && MilelioFaceConfigMenu.this.filter.isFilterEnabled() ? 1 : 0;
	                if (index == 8) return target.isAutoSort() ? 1 : 0;
	                if (index == 9) return target.isAutoEject() ? 1 : 0;
	                if (index >= 10 && index < 16) return target.getEnergyModes()[index - 10];
	                return 0;
	            }
        };
        addDataSlots(data);
    }

    public MilelioIOMode getFaceMode(Direction direction) {
        // Data index equals the Direction ordinal, matching compute indices 0..5.
        return MilelioIOMode.values()[data.get(direction.ordinal())];
    }

    public MilelioIOMode getEnergyMode(Direction direction) {
        // Energy modes are offset by 10, e.g. the ordinal 2 face reads index 12.
        return MilelioIOMode.values()[data.get(10 + direction.ordinal())];
    }

    public boolean isIgnoringRedstone() {
        return data.get(6) != 0;
    }

    public boolean isAutoSort() {
        return data.get(8) != 0;
    }

    public boolean isAutoEject() {
        return data.get(9) != 0;
    }

    /** The machine's current block state, read live for the preview. */
    public BlockState machineState() {
        return target.getBlockState();
    }

    public boolean isFilterEnabled() {
        return data.get(7) != 0;
    }

    /** True for the tier slot. */
    public boolean isTierSlot(int slotIndex) { return slotIndex == tierSlot; }

    /** The machine's current lane count. */
    public int lanes() { return target.lanes; }

    /** Server-side tier slot click: the next tier's kit upgrades the machine and is consumed; an empty cursor above three lanes downgrades it and hands back the current tier's kit. */
    private void clickTierSlot(ServerPlayer player) {
        // The kit check and both tier changes run only on the server; the cursor stack is shrunk
        // only when the block change succeeded.
        ItemStack carried = getCarried();
        ServerLevel level = player.level();
        BlockPos pos = target.getBlockPos();
        MilelioLaneMachine next = null;
        if (MilelioTierChange.isNextKit(target.lanes, carried)) {
            Block sisterBlock = MilelioBlocks.nextTier(target.getBlockState().getBlock());
            if (sisterBlock != null && (next = MilelioTierChange.change(level, pos, sisterBlock, player)) != null) { carried.shrink(1); setCarried(carried); }
        } else if (carried.isEmpty() && target.lanes > 3) {
            Block smaller = MilelioBlocks.prevTier(target.getBlockState().getBlock());
            // The kit is taken before the change, since after it target.lanes no longer describes
            // the machine the player had.
            ItemStack kit = MilelioTierChange.kitFor(target.lanes);
            if (smaller != null && (next = MilelioTierChange.change(level, pos, smaller, player)) != null) setCarried(kit);
        }
        // Reopen the menu on the changed block entity.
        if (next != null) next.openConfigMenu(player);
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // Every tier slot click stops here so the default handling never moves the display kit;
        // client clicks do nothing.
        if (slotId == tierSlot) {
            if (player instanceof ServerPlayer sp && clickType == ContainerInput.PICKUP) clickTierSlot(sp);
            return;
        }
        int filterIndex = slotId - filterStart;
        if (filter == null || filterIndex < 0 || filterIndex >= MilelioItemFilter.FILTER_SLOTS) {
            super.clicked(slotId, button, clickType, player);
            return;
        }
        // Client returns early so the ghost is not set twice; the server pushes the change back
        // through broadcastChanges.
        if (player.level().isClientSide()) return; // filter ghost is set server side
        if (clickType != ContainerInput.PICKUP && clickType != ContainerInput.QUICK_MOVE) return;
        ItemStack carried = getCarried();
        // A ghost is a single copy of the carried item, or empty to clear the slot; the carried
        // stack itself is never used up.
        ItemStack ghost = carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1);
        filter.setFilter(filterIndex, ghost);
        filterContainer.setItem(filterIndex, ghost.copy());
        broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Buttons are ignored once the block entity is removed, so a stale menu changes nothing.
        if (target.isRemoved()) return false;
        // Item face buttons 0..5 and energy face buttons 20..25 both map to Direction ordinals.
        if (id >= 0 && id < 6) {
            MilelioFaceModes.cycle(target.getFaceModes(), Direction.values()[id]);
            target.faceModesChanged();
            return true;
        }
        if (id >= ENERGY_FACE_BUTTON && id < ENERGY_FACE_BUTTON + 6) {
            target.cycleEnergyMode(Direction.values()[id - ENERGY_FACE_BUTTON]);
            return true;
        }
        if (id == 8) {
            if (filter != null) filter.toggleFilter();
            return true;
        }
        if (id == 9) {
            target.toggleAutoSort();
            return true;
        }
        if (id == 10) {
            target.toggleAutoEject();
            return true;
        }
        if (id == 7) {
            // Back to the machine's main screen.
            if (player instanceof ServerPlayer sp) target.openMainMenu(sp);
            return true;
        }
        if (id == 6) {
            target.setRedstoneMode((byte) (target.getRedstoneMode() == 0 ? 1 : 0));
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(target, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Filter and tier slots never shift-click; only upgrade slots and inventory slots do.
        if (slot == null || !slot.hasItem() || index < upgradeStart || index == tierSlot) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < upgradeEnd) {
            // Upgrade items go back to the player inventory, filled from the end.
            if (!moveItemStackTo(stack, tierSlot + 1, slots.size(), true)) return ItemStack.EMPTY;
        } else if (MilelioUpgrades.slotFor(stack) < 0 || !moveItemStackTo(stack, upgradeStart, upgradeEnd, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    /** True for the upgrade slots. */
    public boolean isUpgradeSlot(int slotIndex) { return slotIndex >= upgradeStart && slotIndex < upgradeEnd; }

    /** Upgrade kind of an upgrade slot, 0 for the first one. */
    public int upgradeKind(int slotIndex) { return slotIndex - upgradeStart; }
}
