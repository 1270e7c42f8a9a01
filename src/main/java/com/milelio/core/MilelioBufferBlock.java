/*
 * Supplies one of three buffer machines, chosen by the Kind passed at construction, which decides
 * both the block entity created and the block entity type the ticker accepts. The block keeps a
 * horizontal facing that defaults to north and, when placed, is turned toward the placing player.
 * On the server, each tick is handed to MilelioBufferMachine.serverTick. Using the block with an
 * empty hand opens the quarry's own main menu or, for the other machines, a MilelioBufferMenu
 * opened with the block position.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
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
 * A machine that fills a 21-slot output buffer; its kind picks the block entity. The facing
 * matters to the quarry, which digs behind its back face.
 */
public class MilelioBufferBlock extends BaseEntityBlock {
    /** Which buffer machine this block supplies. */
    public enum Kind { COBBLE_GENERATOR, QUARRY, ITEM_COLLECTOR }

    /**
     * Fixed for each instance; newBlockEntity, machineType and the codec all read it.
     */
    private final Kind kind;

    public MilelioBufferBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        // setValue works here because the superclass constructor has already built the state
        // definition, and createBlockStateDefinition added HORIZONTAL_FACING to it.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<MilelioBufferBlock> codec() {
        // Only the properties pass through the codec; the kind comes from this instance, so a
        // block decoded with it keeps the same kind.
        return simpleCodec(properties -> new MilelioBufferBlock(properties, kind));
    }

    /**
     * Exposes the machine kind this block was built with.
     */
    public Kind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who placed it.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The switch over Kind has no default, so a new Kind without a case here and in
        // machineType does not compile.
        return switch (kind) {
            case COBBLE_GENERATOR -> new CobbleGeneratorBlockEntity(pos, state);
            case QUARRY -> new QuarryBlockEntity(pos, state);
            case ITEM_COLLECTOR -> new ItemCollectorBlockEntity(pos, state);
        };
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // One ticker serves all three kinds; it only runs on this kind's own type.
        if (level.isClientSide() || type != machineType()) return null;
        // The cast holds because the type check above returns no ticker for any type but this
        // kind's machine type.
        return (lvl, pos, st, be) -> MilelioBufferMachine.serverTick(lvl, pos, st, (MilelioBufferMachine) be);
    }

    private BlockEntityType<? extends MilelioBufferMachine> machineType() {
        return switch (kind) {
            case COBBLE_GENERATOR -> MilelioBlockEntityTypes.COBBLE_GENERATOR.get();
            case QUARRY -> MilelioBlockEntityTypes.QUARRY.get();
            case ITEM_COLLECTOR -> MilelioBlockEntityTypes.ITEM_COLLECTOR.get();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Menus are opened on the server only; the client does nothing here and still returns
        // SUCCESS.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.getBlockEntity(pos);
            // The quarry is tested first, so it opens its own main menu and never reaches the
            // plain buffer branch.
            if (be instanceof QuarryBlockEntity quarry) {
                quarry.openMainMenu(serverPlayer);
            } else if (be instanceof MilelioBufferMachine machine) {
                // The client-side MilelioBufferMenu reads this position back.
                player.openMenu(new SimpleMenuProvider((id, inv, p) -> new MilelioBufferMenu(id, inv, machine),
                        state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
            }
        }
        // SUCCESS is returned even when no machine block entity is found at the position.
        return InteractionResult.SUCCESS;
    }
}
