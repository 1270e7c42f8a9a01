/*
 * A horizontal-facing multiblock controller whose fixed kind decides which block entity it
 * creates, which server ticker runs and which menu opens. Its state carries the facing plus the
 * formed flag declared on AccumulatorControllerBlock. Ticking happens on the server only, and
 * using the block on the server opens a menu bound to the block entity found at its position.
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A multiblock controller (turbine / reactor); its kind picks the block
 * entity, the server ticker and the menu.
 */
public class MilelioControllerBlock extends BaseEntityBlock {
    /** Which controller this block supplies (drives the block entity + menu). */
    public enum Kind { TURBINE, REACTOR }

    /**
     * Fixed at construction; every branch tests only for TURBINE, so any other value is treated as
     * a reactor.
     */
    private final Kind kind;

    public MilelioControllerBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        // Starts facing north and unformed; both properties must also be added in
        // createBlockStateDefinition, or setValue here throws.
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(AccumulatorControllerBlock.FORMED, false));
    }

    @Override
    protected MapCodec<MilelioControllerBlock> codec() {
        // simpleCodec decodes only the block properties, so the kind is taken from this instance.
        return simpleCodec(properties -> new MilelioControllerBlock(properties, kind));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING, AccumulatorControllerBlock.FORMED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer: a player looking north places it facing south.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return kind == Kind.TURBINE ? new TurbineBlockEntity(pos, state) : new ReactorBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; createTickerHelper yields null when the requested type
        // differs from the expected one.
        if (level.isClientSide()) return null;
        return kind == Kind.TURBINE
                ? createTickerHelper(type, MilelioBlockEntityTypes.TURBINE.get(),
                        (l, p, s, e) -> TurbineBlockEntity.serverTick(l, p, s, e))
                : createTickerHelper(type, MilelioBlockEntityTypes.REACTOR.get(),
                        (l, p, s, e) -> ReactorBlockEntity.serverTick(l, p, s, e));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            // The menu is chosen by the block entity actually present, not by kind; if neither
            // type is found, nothing opens.
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TurbineBlockEntity turbine) {
                // The block position is written into the extra data sent along with the menu
                // opening.
                player.openMenu(new SimpleMenuProvider((id, inv, p) -> new TurbineMenu(id, inv, turbine),
                        state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
            } else if (be instanceof ReactorBlockEntity reactor) {
                player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ReactorMenu(id, inv, reactor),
                        state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
            }
        }
        // Reports success on both sides, even when no menu was opened.
        return InteractionResult.SUCCESS;
    }
}
