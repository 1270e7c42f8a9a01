/*
 * Places the accumulator controller facing the player and gives it a block entity that the server
 * ticks. A right-click on the server opens the accumulator menu. The block only declares FACING
 * and FORMED and sets their defaults; it is the block entity that checks the structure and flips
 * FORMED.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the accumulator multiblock. The cube extends behind it, away from the side it
 * faces; FORMED is set by the block entity while the structure is valid.
 */
public class AccumulatorControllerBlock extends BaseEntityBlock {
    /**
     * Whether the multiblock behind the controller is complete. The turbine and reactor
     * controllers register this same property object.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public AccumulatorControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new controller faces north and starts unformed until its block entity validates the
        // cube.
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(FORMED, false));
    }

    @Override
    protected MapCodec<AccumulatorControllerBlock> codec() {
        // The codec rebuilds the block from its properties alone, since the block keeps no other
        // fields.
        return simpleCodec(AccumulatorControllerBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, or setting them in the constructor and at
        // placement would fail.
        builder.add(BlockStateProperties.HORIZONTAL_FACING, FORMED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player, so the cube is built away from them.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AccumulatorBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so structure checks and storage logic run only on the server.
        if (level.isClientSide()) return null;
        // The helper returns null when the requested type is not the accumulator type, so a
        // mismatched block entity is never ticked.
        return createTickerHelper(type, MilelioBlockEntityTypes.ACCUMULATOR.get(),
                (l, p, s, e) -> AccumulatorBlockEntity.serverTick(l, p, s, e));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AccumulatorBlockEntity accumulator) {
            // The client-side AccumulatorMenu reads this position back.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new AccumulatorMenu(id, inv, accumulator),
                    state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
        }
        // Reports success on both sides, even when no accumulator entity is present, so the click
        // is consumed and no item use follows.
        return InteractionResult.SUCCESS;
    }
}
