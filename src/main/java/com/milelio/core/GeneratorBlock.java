/*
 * Defines a power-generating block that needs open sky, in one of three kinds. The kind fixes the
 * block's shape, its facing on placement and whether its model is rendered. GeneratorBlockEntity
 * uses the kind to pick the output formula. The block creates a GeneratorBlockEntity and gives it
 * a server-only ticker that hands each tick to GeneratorBlockEntity.serverTick. Right-clicking
 * opens a GeneratorMenu and writes the block position so the client can find the same entity.
 * Left-clicking reports the live output and the buffer contents, and the block breaks itself as
 * soon as the space above can no longer see the sky.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Generates RF and requires sky access. Comes as a solar panel, a solar tracker or a wind turbine.
 */
public class GeneratorBlock extends BaseEntityBlock {
    /**
     * The kind chooses the shape in the constructor, south-only placement for SOLAR, MODEL or
     * INVISIBLE rendering, and the solar or wind formula in GeneratorBlockEntity.currentOutput.
     */
    public enum Kind {
        SOLAR,
        WIND,
        TRACKER;

        /** True for solar panels and trackers, false for wind turbines. */
        public boolean isSolar() {
            return this != WIND;
        }
    }

    /** Solar panel collision/selection shape. */
    private static final VoxelShape SOLAR_SHAPE = Shapes.or(
            Block.box(1.5, 0, 2.5, 4.5, 1.5, 14.5),
            Block.box(11.5, 0, 2.5, 14.5, 1.5, 14.5),
            Block.box(2.5, 1.5, 3.5, 3.5, 9.0, 13.5),
            Block.box(12.5, 1.5, 3.5, 13.5, 9.0, 13.5),
            Block.box(5.5, 3.2, 2.4, 10.5, 7.6, 4.3),
            Block.box(0.5, 4.5, 9.0, 15.5, 8.5, 15.5),
            Block.box(0.5, 7.0, 2.0, 15.5, 12.0, 9.0));
    /** Solar tracker: a base foot, a trunk and a flat head. */
    private static final VoxelShape TRACKER_SHAPE = Shapes.or(
            Block.box(2, 0, 2, 14, 2, 14),      // base foot
            Block.box(6.5, 2, 6.5, 9.5, 10, 9.5), // trunk
            Block.box(0.5, 9, 0.5, 15.5, 13, 15.5)); // flat head
    /**
     * Peak RF per tick: the entity sizes its storage from base*200 and base*4 and charges
     * batteries at base*4, so a base of 20 gives 4000, 80 and 80.
     */
    private final int baseGenerationPerTick;
    private final Kind kind;
    /**
     * Used here only to size the wind turbine shape and to rebuild the block in the codec.
     */
    private final float visualScale;
    /**
     * Built once per block and returned for every state, so outline and collision ignore
     * HORIZONTAL_FACING and do not turn with the block.
     */
    private final VoxelShape shape;

    public GeneratorBlock(BlockBehaviour.Properties properties, int baseGenerationPerTick, Kind kind, float visualScale) {
        super(properties);
        this.baseGenerationPerTick = baseGenerationPerTick;
        this.kind = kind;
        this.visualScale = visualScale;
        // Solar and tracker share static shapes, while the wind shape depends on visualScale and
        // is built for each instance.
        this.shape = switch (kind) {
            case SOLAR -> SOLAR_SHAPE;
            case WIND -> buildWindShape(visualScale);
            case TRACKER -> TRACKER_SHAPE;
        };
        // North is only the default; getStateForPlacement sets the real facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<GeneratorBlock> codec() {
        // The lambda captures this block's base rate, kind and scale, so a decoded block gets the
        // same settings and takes only its properties from the codec.
        return simpleCodec(properties -> new GeneratorBlock(properties, baseGenerationPerTick, kind, visualScale));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Solar panels always face south; the others face the placer.
        Direction facing = this.kind == Kind.SOLAR
                ? Direction.SOUTH
                : context.getHorizontalDirection().getOpposite();
        // A tracker or turbine placed by a player looking east faces west, so its back face, the
        // power side, is east, pointing away from the player.
        return this.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation turns a solar panel's stored facing as well, so after a structure rotation it
        // can end up facing somewhere other than south.
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    /** Power connects on the bottom and on the back face (opposite the facing). */
    public static boolean isConnectionSide(BlockState state, Direction side) {
        // A block facing south connects on DOWN and NORTH only, and the entity's
        // getEnergyStorageForSide returns null for the other four sides.
        return side == Direction.DOWN || side == state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof GeneratorBlockEntity generator) {
            // The provider builds the server menu straight from the entity, and the extra buffer
            // carries the position that the client constructor of GeneratorMenu resolves.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new GeneratorMenu(id, inv, generator),
                    state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
            return InteractionResult.SUCCESS;
        }
        // Client returns SUCCESS too.
        return InteractionResult.SUCCESS;
    }

    /** Wind turbine shape: a base ring, the tower and the nacelle, sized by the turbine geometry. */
    private static VoxelShape buildWindShape(float factor) {
        // Geometry values are in block units and are multiplied by 16 into the pixel units of
        // Block.box, with every box centred on 8.
        WindTurbineGeometry geo = WindTurbineGeometry.of(factor);
        double pole = geo.baseRadius * 16;
        double cap = geo.nacelleHalfWidth * 16;
        // Fixed ring half-width, so the base ring spans from 0.64 to 15.36 pixels on both
        // horizontal axes.
        double fr = 7.36;
        double top = geo.towerHeight * 16;
        double nTop = (geo.nacelleBottomY + geo.nacelleHeight) * 16;
        // With a baseRadius of 0.1, pole is 1.6 and the tower column runs from 6.4 to 9.6.
        VoxelShape ring = Block.box(8 - fr, 0, 8 - fr, 8 + fr, 2.4, 8 + fr);
        return Shapes.or(ring, new VoxelShape[]{
                Block.box(8 - pole, 0, 8 - pole, 8 + pole, top, 8 + pole),
                Block.box(8 - cap, geo.nacelleBottomY * 16, 8 - cap,
                        8 + cap, nTop, 8 + cap)});
    }

    /**
     * Read by the entity for storage size, battery rate and output formulas, and by the menu as
     * its peak output.
     */
    public int getBaseGenerationPerTick() {
        return this.baseGenerationPerTick;
    }

    public Kind getKind() {
        return this.kind;
    }

    public float getVisualScale() {
        return this.visualScale;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity's constructor casts the state's block to GeneratorBlock to read the base
        // rate, so this entity belongs only on GeneratorBlock states.
        return new GeneratorBlockEntity(pos, state);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Sky is tested at the position above, not the block's own position, and vanilla placement
        // also calls canSurvive, so a generator cannot be placed under cover.
        return level.canSeeSky(pos.above());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // A block set above takes the open sky, so survival is checked again on each neighbour change.
        if (!canSurvive(state, level, pos)) {
            // Dropping is enabled here, and the entity's preRemoveSideEffects also drops the
            // battery slots on removal.
            level.destroyBlock(pos, true);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Solar kinds render their block model; the wind turbine's model is not rendered as a block model.
        return this.kind.isSolar() ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shape;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType pathComputationType) {
        // Mobs will not plan paths through the block.
        return false;
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof GeneratorBlockEntity generator) {
            // Computed fresh rather than taken from the cached value, so the message shows
            // redstone and weather changes that the 20-tick recompute has not caught yet.
            int output = GeneratorBlockEntity.currentOutput(level, pos, state);
            player.sendOverlayMessage(Component.translatable(
                    "message.milelio.generator_status",
                    output,
                    generator.energyStorage.getEnergyStored(),
                    generator.energyStorage.getMaxEnergyStored()));
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so generation, syncing and pushing run only on the server.
        if (level.isClientSide()) {
            return null;
        }
        // createTickerHelper returns a ticker only when the type matches the GENERATOR entity
        // type, which makes the lambda's cast safe.
        return createTickerHelper(type, MilelioBlockEntityTypes.GENERATOR.get(),
                (lvl, pos, st, be) -> GeneratorBlockEntity.serverTick(lvl, pos, st, be));
    }
}
