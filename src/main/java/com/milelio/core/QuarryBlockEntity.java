package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A <b>quarry</b>: mines a square area next to it (on the side opposite its facing),
 * one layer at a time from its own height down to the bottom of the world, and
 * banks the drops in its buffer for automation to extract. Each mined block
 * consumes {@code {@value #ENERGY_PER_BLOCK} FE} at base from its own buffered power.
 *
 * <h3>Tuning</h3>
 * Base area {@code 9×9} ({@code radius 4}) and a base speed of one block every 4
 * ticks; speed, energy and range upgrades live in its own tiny
 * {@link #upgrades upgrade inventory} (opened in {@link QuarryConfigMenu}).
 *
 * <h3>Redstone</h3>
 * Behavior is defined by a per-machine config setting, {@code #redstoneMode},
 * editable in {@link QuarryConfigMenu} via {@link #cycleRedstoneMode()}.
 */
public class QuarryBlockEntity extends MilelioBufferMachine {
    public static final int BASE_RADIUS = 4;
    public static final int RADIUS_PER_UPGRADE = 2;
    public static final int ENERGY_PER_BLOCK = 1500;
    private static final double BLOCKS_PER_TICK = 0.25; // one block per 4 ticks at base speed
    private static final int SCAN_PER_TICK = 128;

    private static final int CAPACITY = 1_000_000;

    /** Quarry-specific upgrade slots (speed, energy, range), capped at 8 each. */
    public final ItemStackHandler upgrades = new ItemStackHandler(3) {
        @Override public int getSlotLimit(int slot) { return MilelioUpgrades.MAX_STACK; }
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // An item is accepted only in the one slot its upgrade kind maps to, so a range
            // upgrade can never sit in the speed slot.
            return MilelioUpgrades.quarrySlotFor(stack) == slot;
        }
        @Override
        protected void onContentsChanged(int slot) {
            // Area changed → rebuild scan parameters from the center again.
            if (slot == MilelioUpgrades.QUARRY_RANGE && radius != currentRadius()) restart();
            QuarryBlockEntity.this.setChanged();
        }
    };

    /** Scan cursor: offset from the center column, and the current layer height. */
    private int dx, dz;
    /**
     * MIN_VALUE marks "layer not yet known"; work() replaces it with the quarry's own height on
     * the first tick, since the position's level is not usable at construction.
     */
    private int layer = Integer.MIN_VALUE;
    private int radius = BASE_RADIUS;
    private boolean done;
    private double progress;

    /** 0 = ignore redstone, 1 = run only when powered, 2 = run only when unpowered (default). */
    private int redstoneMode = 2;
    /** When on, every block this quarry mines is broken with a silk-touch tool. */
    private boolean silkTouch;
    private ItemStack tool = ItemStack.EMPTY;

    public QuarryBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.QUARRY.get(), pos, state, CAPACITY);
        dx = -radius;
        dz = -radius;
    }

    public int count(int slot) { return upgrades.getStackInSlot(slot).getCount(); }

    /**
     * Example: two range upgrades give 4 + 2*2 = 8, an area of 17x17.
     */
    public int currentRadius() { return BASE_RADIUS + RADIUS_PER_UPGRADE * count(MilelioUpgrades.QUARRY_RANGE); }

    public int areaSize() { return currentRadius() * 2 + 1; }

    /** Mining speed multiplier, derived from the speed upgrades. */
    public double speedMultiplier() {
        return 1.0 + 0.5 * count(MilelioUpgrades.SPEED);
    }

    /**
     * FE charged per mined block. Energy upgrades shave it down (floored at 20%);
     * speed and range upgrades both make each block costlier.
     * Silk touch (a modifier, not an upgrade) doubles the cost on top of all three.
     */
    public int energyPerBlock() {
        // Example with 2 speed, 3 energy and 1 range upgrade: 1500 * 1.3 * 0.7 * 1.05 = 1433.25,
        // rounded to 1433 FE, or 2867 with silk touch.
        double cost = ENERGY_PER_BLOCK
            * (1.0 + 0.15 * count(MilelioUpgrades.SPEED))
            * Math.max(0.2, 1.0 - 0.1 * count(MilelioUpgrades.ENERGY))
            * (1.0 + 0.05 * count(MilelioUpgrades.QUARRY_RANGE));
        return (int) Math.round(cost * (silkTouch ? 2 : 1));
    }

    public double blocksPerSecond() {
        // Twenty ticks per second; at base this is 0.25 * 1.0 * 20 = 5 blocks per second, and 8
        // speed upgrades give 25.
        return BLOCKS_PER_TICK * speedMultiplier() * 20.0;
    }

    public int getRedstoneMode() { return redstoneMode; }

    public void cycleRedstoneMode() {
        redstoneMode = (redstoneMode + 1) % 3;
        setChanged();
    }

    public boolean isSilkTouch() { return silkTouch; }

    public void toggleSilkTouch() {
        silkTouch = !silkTouch;
        // The pickaxe is cached, so it must be cleared here or drops would keep using the old
        // enchantment.
        tool = ItemStack.EMPTY; // force rebuild with/without the enchant
        setChanged();
    }

    /** Forget the scan position and recompute area from upgrades (config change). */
    public void restart() {
        radius = currentRadius();
        dx = -radius;
        dz = -radius;
        layer = Integer.MIN_VALUE;
        done = false;
        progress = 0;
        setChanged();
    }

    /** Opens the quarry's settings sub-menu. */
    public void openConfigMenu(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
            (id, inventory, p) -> new QuarryConfigMenu(id, inventory, this),
            getBlockState().getBlock().getName()),
            buf -> buf.writeBlockPos(worldPosition));
    }

    public void openMainMenu(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
            (id, inventory, p) -> new MilelioBufferMenu(id, inventory, this),
            getBlockState().getBlock().getName()),
            buf -> buf.writeBlockPos(worldPosition));
    }

    @Override
    protected boolean pausedByRedstone(Level level, BlockPos pos) {
        boolean signal = level.hasNeighborSignal(pos);
        return switch (redstoneMode) {
            // Mode 1 pauses while unpowered, mode 2 while powered; any other value never pauses.
            case 1 -> !signal;
            case 2 -> signal;
            default -> false;
        };
    }

    /** The layer the quarry is currently working on. */
    @Override
    public int extraInfo() {
        return layer == Integer.MIN_VALUE ? worldPosition.getY() : layer;
    }

    private ItemStack tool(ServerLevel level) {
        if (tool.isEmpty()) {
            tool = new ItemStack(Items.DIAMOND_PICKAXE);
            if (silkTouch) {
                tool.enchant(level.registryAccess()
                    .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                    .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SILK_TOUCH), 1);
            }
        }
        return tool;
    }

    private void advance() {
        // Sweeps x fastest, then z, and steps down one layer after the whole square; the cursor
        // stays in -radius..radius.
        if (++dx > radius) {
            dx = -radius;
            if (++dz > radius) {
                dz = -radius;
                layer--;
            }
        }
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        if (layer == Integer.MIN_VALUE) layer = pos.getY();
        if (done) {
            status = IDLE;
            return;
        }
        // Fractional progress carries over between ticks; the cap of 4 keeps a paused or blocked
        // quarry from bursting more than four blocks at once.
        progress = Math.min(progress + BLOCKS_PER_TICK * speedMultiplier(), 4.0);
        if (progress < 1.0) return;

        // The area's center is radius+1 blocks behind the facing, so its nearest edge sits one
        // block behind the quarry itself.
        BlockPos center = pos.relative(
            getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite(), radius + 1);

        int scanned = 0;
        // SCAN_PER_TICK bounds the loop even when every position is skipped, so long runs of air
        // span several ticks rather than stalling one.
        while (progress >= 1.0 && scanned < SCAN_PER_TICK) {
            if (layer < level.getMinY()) {
                done = true;
                status = IDLE;
                setChanged();
                return;
            }
            BlockPos target = new BlockPos(center.getX() + dx, layer, center.getZ() + dz);
            // Stops without advancing so the same block is retried once its chunk loads.
            if (!level.isLoaded(target)) {
                status = IDLE;
                return;
            }
            BlockState state = level.getBlockState(target);
            // Air, fluids, unbreakable blocks and anything with a block entity are passed over
            // without spending energy or progress.
            if (state.isAir() || state.getFluidState().isEmpty() == false
                || state.getDestroySpeed(level, target) < 0 || state.hasBlockEntity()) {
                advance();
                scanned++;
                continue;
            }
            // Check the drops first: stop entirely if the buffer can't take all of
            // them, rather than voiding part of the drop.
            var drops = Block.getDrops(state, level, target, null, null, tool(level));
            for (ItemStack drop : drops) {
                if (!hasRoomFor(drop)) {
                    status = FULL;
                    return;
                }
            }
            // Energy is taken only after the drops are known to fit, so a full buffer never costs
            // power.
            if (!energyStorage.consume(energyPerBlock())) {
                status = NO_POWER;
                return;
            }
            // Drops are not spawned here; the list computed above is stored instead, so the blocks
            // are mined with the quarry's tool.
            level.destroyBlock(target, false); // drops go to the bay, not the ground
            for (ItemStack drop : drops) store(drop);
            advance();
            progress -= 1.0;
            scanned++;
        }
        status = WORKING;
        setChanged();
    }

    @Override
    public void dropContents(Level level, BlockPos pos) {
        super.dropContents(level, pos);
        for (int i = 0; i < upgrades.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), upgrades.getStackInSlot(i));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putInt("dx", dx);
        tag.putInt("dz", dz);
        tag.putInt("layer", layer);
        tag.putInt("radius", radius);
        tag.putBoolean("done", done);
        tag.putInt("redstone", redstoneMode);
        tag.putBoolean("silk", silkTouch);
        upgrades.serialize(tag.child("upgrades"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        if (tag.child("upgrades").isPresent())
            upgrades.deserialize(tag.childOrEmpty("upgrades"));
        // The cursor fields are restored together only when a layer was saved; otherwise the
        // constructor's start position stays.
        if (tag.getInt("layer").isPresent()) {
            dx = tag.getIntOr("dx", 0);
            dz = tag.getIntOr("dz", 0);
            layer = tag.getIntOr("layer", 0);
            done = tag.getBooleanOr("done", false);
            radius = tag.getIntOr("radius", BASE_RADIUS);
        }
        if (tag.getInt("redstone").isPresent()) redstoneMode = tag.getIntOr("redstone", 0);
        silkTouch = tag.getBooleanOr("silk", false);
        // The tool is rebuilt lazily on the next mined block so it matches the loaded silk
        // setting.
        tool = ItemStack.EMPTY;
    }
}
