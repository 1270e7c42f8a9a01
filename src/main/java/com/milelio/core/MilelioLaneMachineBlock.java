/*
 * Base for the lane machine blocks. Each has a fixed lane count and a block entity type supplied
 * by the subclass. Block state carries a horizontal facing and a lit flag, and placement turns the
 * block to face the player. Only the server ticks, and it does so through
 * MilelioLaneMachine.serverTick. Using the block opens the machine's main menu, or its config menu
 * when sneaking, and hitting it sends an overlay message with energy and progress.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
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

/** Shared behaviour for the lane machine blocks: facing and lit state, the server ticker,
 * opening the main or config menu, and a status message when the block is hit. */
public abstract class MilelioLaneMachineBlock extends BaseEntityBlock implements MilelioLaneBlock {

    /**
     * Set once at construction and returned by lanes().
     */
    private final int lanes;

    protected MilelioLaneMachineBlock(BlockBehaviour.Properties properties, int lanes) {
        super(properties);
        this.lanes = lanes;
        // Setting these values works only because createBlockStateDefinition adds both properties;
        // without them setValue would throw.
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.LIT, false));
    }

    /** The block entity type this block drives. */
    protected abstract BlockEntityType<? extends MilelioLaneMachine> machineType();

    /** Lane count — also what drives the screen's size. */
    @Override
    public int lanes() { return lanes; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the player's facing, so the block's front faces whoever placed it.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for any other type, which is what makes the cast on the next
        // line hold.
        if (level.isClientSide() || type != machineType()) return null;
        return (lvl, pos, st, be) -> MilelioLaneMachine.serverTick(lvl, pos, st, (MilelioLaneMachine) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Menus open only on the server, and only when a lane machine block entity is at this
        // position.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof MilelioLaneMachine machine) {
            if (player.isShiftKeyDown()) {
                machine.openConfigMenu(serverPlayer);
            } else {
                machine.openMainMenu(serverPlayer);
            }
        }
        // SUCCESS is returned on both sides, even when nothing opened, so the click is consumed.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MilelioLaneMachine machine) {
            // Message arguments in order are stored energy, capacity and progress percent, all
            // read from the server-side block entity.
            player.sendOverlayMessage(Component.translatable("message.milelio.furnace_status",
                    machine.energyStorage.getEnergyStored(),
                    machine.energyStorage.getMaxEnergyStored(),
                    machine.getProgressPercent()));
        }
    }
}
