package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Item conduit: works every {@code interval} game ticks and moves up to {@code itemsPerTransfer}
 * items per transfer. Using it opens the manager on the face that was clicked.
 */
public class ItemConduitBlock extends BaseEntityBlock {
    private final int interval;
    private final int itemsPerTransfer;

    public ItemConduitBlock(BlockBehaviour.Properties properties, int interval, int itemsPerTransfer) {
        super(properties);
        this.interval = interval;
        this.itemsPerTransfer = itemsPerTransfer;
    }

    @Override
    protected MapCodec<ItemConduitBlock> codec() {
        // The codec reuses this block's interval and itemsPerTransfer, since neither is stored in
        // the properties.
        return simpleCodec(properties -> new ItemConduitBlock(properties, interval, itemsPerTransfer));
    }

    /** Game ticks between two work cycles; must be at least 1. */
    public int getInterval() {
        return interval;
    }

    public int getItemsPerTransfer() {
        return itemsPerTransfer;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ItemConduitBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The conduit body is drawn entirely by its block entity renderer.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is worked out from the world around pos, not from the block state alone.
        return ConduitShapes.of(level, pos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The face is picked as the wrench picks it, so clicking an arm opens that arm's face.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ItemConduitBlockEntity conduit) {
            Direction side = MilelioWrenchItem.pickSide(pos, hitResult.getLocation(), hitResult.getDirection());
            conduit.openMenu(serverPlayer, side);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // The base behaviour runs first, then the conduit's cached state is brought up to date.
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Redstone conditions read the cached signal, so it is refreshed on every neighbour change.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ItemConduitBlockEntity conduit) {
            conduit.updatePowered();
            // A neighbour may have gained or lost a handler, so connections are flagged for a
            // recheck.
            conduit.markConnectionsDirty();
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        // createTickerHelper gives null for any type other than ITEM_CONDUIT.
        return createTickerHelper(type, MilelioBlockEntityTypes.ITEM_CONDUIT.get(),
                (l, p, s, e) -> ItemConduitBlockEntity.serverTick(l, p, s, e));
    }
}
