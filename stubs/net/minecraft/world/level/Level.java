// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.CapabilityListenerHolder;
import net.neoforged.neoforge.capabilities.ICapabilityInvalidationListener;

import org.jetbrains.annotations.Nullable;

/**
 * A world: blocks and block entities stored by position (everything not stored is air), item and
 * other entities, game and day time, weather, redstone and capability lookup. The overworld's
 * height range (-64 up to 319) is loaded everywhere.
 */
public abstract class Level implements LevelReader {
    /** Order in which a block's neighbours are told about a change. */
    private static final Direction[] UPDATE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    public static final int TICKS_PER_DAY = 24000;

    /** A sound played at a position (the stand-in records them, nothing is heard). */
    public record PlayedSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
    }

    private final boolean clientSide;
    private final int minY = -64;
    private final int height = 384;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final CapabilityListenerHolder capListenerHolder = new CapabilityListenerHolder();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private net.minecraft.world.level.block.entity.FuelValues fuelValues;
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    private final EnvironmentAttributeReader environmentAttributes = new EnvironmentAttributeReader() {
        @Override
        public <T> T getValue(net.minecraft.world.attribute.EnvironmentAttribute<T> attribute, net.minecraft.world.phys.Vec3 pos) {
            return attribute.compute(Level.this, pos);
        }
    };

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.builtIn();
    }

    /** The furnace fuel burn times this level uses. */
    public net.minecraft.world.level.block.entity.FuelValues fuelValues() {
        if (fuelValues == null) {
            fuelValues = net.minecraft.world.level.block.entity.FuelValues.vanillaBurnTimes();
        }
        return fuelValues;
    }

    // ---- height and loading ----

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Outside the height range this gives plain air, unlike Minecraft, which gives void air
        // there.
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Places the state. When the block changes, the old block entity gets preRemoveSideEffects and
     * is removed, and the old block affectNeighborsAfterRemoval; the new state gets onPlace, and
     * a block entity when its block has one (a block entity that fits the new state is kept and
     * given the state). Capabilities at the position are invalidated when the block or block
     * entity changed; flag 1 tells the neighbours, flag 2 records a client update.
     *
     * @return false when the position is outside the world or the state is already there
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean blockChanged = !old.is(state.getBlock());
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean sideEffects = (flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0;
        boolean blockEntityChanged = false;

        BlockEntity oldBlockEntity = blockEntities.get(pos);
        if (blockChanged && oldBlockEntity != null && !clientSide && sideEffects) {
            oldBlockEntity.preRemoveSideEffects(pos, old);
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (blockChanged && blockEntities.containsKey(pos)) {
            removeBlockEntity(pos);
            blockEntityChanged = true;
        }
        if (blockChanged && this instanceof ServerLevel serverLevel && ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved)) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, moved);
        }
        if (!clientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity current = blockEntities.get(pos);
            if (current != null && !current.isValidBlockState(state)) {
                removeBlockEntity(pos);
                current = null;
                blockEntityChanged = true;
            }
            if (current == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) {
                    addBlockEntity(created);
                    blockEntityChanged = true;
                }
            } else {
                current.setBlockState(state);
            }
        }
        if (blockChanged || blockEntityChanged) {
            invalidateCapabilities(pos);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        // Unlike Minecraft, no neighbour shape updates run here, whatever the flags hold.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block (leaving its fluid, else air), spawning its drops when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        FluidState fluid = getFluidState(pos);
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, breaker, ItemStack.EMPTY);
        }
        // Minecraft also plays the break effect and sends a block-destroy game event; this stub
        // does neither.
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
    }

    // ---- block entities ----

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    private void addBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
            invalidateCapabilities(pos);
        }
    }

    /** Runs the ticker of each loaded block entity (from its block's getTicker) once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || blockEntities.get(pos) != blockEntity) {
                continue;
            }
            BlockState state = getBlockState(pos);
            if (!blockEntity.getType().isValid(state)) {
                continue;
            }
            net.minecraft.world.level.block.entity.BlockEntityTicker ticker =
                    state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, blockEntity);
            }
        }
    }

    // ---- neighbour updates and client sync ----

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        updateNeighborsAt(pos, sourceBlock, null);
    }

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock, @Nullable Orientation orientation) {
        // Each neighbour is told at once, recursing into its own updates; Minecraft queues chained
        // updates and caps how many run.
        for (Direction direction : UPDATE_ORDER) {
            neighborChanged(pos.relative(direction), sourceBlock, orientation);
        }
    }

    /** Calls neighborChanged on the block at pos. */
    public void neighborChanged(BlockPos pos, Block sourceBlock, @Nullable Orientation orientation) {
        if (isOutsideBuildHeight(pos)) {
            return;
        }
        getBlockState(pos).handleNeighborChanged(this, pos, sourceBlock, orientation, false);
    }

    /** Sends the block (and its block entity's update data) to clients; the stand-in has none. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- redstone ----

    /** Strong power reaching pos from the given side's block. */
    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    /** The strongest strong power any neighbour gives into pos. */
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15) {
                break;
            }
        }
        return best;
    }

    /**
     * Power the block at pos gives toward its neighbour on the opposite side of direction: its
     * own signal, or for a conducting block the strong power it receives.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    /** Whether any neighbour powers pos. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    // ---- sky, time and weather ----

    @Override
    public boolean canSeeSky(BlockPos pos) {
        // Any stored non-air block above, glass included, hides the sky here; Minecraft goes by
        // sky light instead.
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() >= pos.getY() && !entry.getValue().isAir()) {
                return false;
            }
        }
        return true;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Fraction of the day cycle from noon: 0 at noon (day time 6000), 0.25 at sunset (12000),
     * 0.5 at midnight (18000), 0.75 at sunrise (0). The stand-in's sun moves evenly.
     */
    public float getTimeOfDay(float partialTick) {
        double fraction = (Math.floorMod(dayTime, TICKS_PER_DAY) + partialTick) / TICKS_PER_DAY - 0.25;
        return (float) (fraction - Math.floor(fraction));
    }

    /** The sun's angle in radians (0 at noon). */
    public float getSunAngle(float partialTick) {
        return getTimeOfDay(partialTick) * (float) (Math.PI * 2);
    }

    public EnvironmentAttributeReader environmentAttributes() {
        return environmentAttributes;
    }

    public boolean isRaining() {
        return raining;
    }

    /** Thunder needs rain: a thunderstorm is also raining. */
    public boolean isThundering() {
        return raining && thundering;
    }

    /** Sets rain; stopping rain also stops thunder. */
    public void setRaining(boolean raining) {
        this.raining = raining;
        if (!raining) {
            this.thundering = false;
        }
    }

    /** Sets thunder; a thunderstorm also rains. */
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        if (thundering) {
            this.raining = true;
        }
    }

    /** Daylight: the sun stands clear of the horizon, whatever the weather. */
    public boolean isBrightOutside() {
        return Math.cos(getSunAngle(1.0F)) > 0.07;
    }

    // ---- entities ----

    /** Adds an entity to the level. */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    /** The live entities of the class whose bounding box meets the area. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    // ---- sounds ----

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        sounds.add(new PlayedSound(source, pos.immutable(), sound, category, volume, pitch));
    }

    /** The sounds played so far. */
    public List<PlayedSound> getPlayedSounds() {
        return Collections.unmodifiableList(sounds);
    }

    // ---- capabilities ----

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public void registerCapabilityListener(BlockPos pos, ICapabilityInvalidationListener listener) {
        capListenerHolder.addListener(pos, listener);
    }

    /** Tells the capability caches watching pos that what they hold may have changed. */
    public void invalidateCapabilities(BlockPos pos) {
        capListenerHolder.invalidatePos(pos);
    }
}
