package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Energy cell block; the three tiers differ only in capacity, which the block entity reads back
 * when it sizes its buffer.
 */
public class EnergyCellBlock extends BaseEntityBlock {
    /**
     * Capacity is a field of the block instance, not a state property, so each tier is its own
     * registered block.
     */
    private final int capacity;

    public EnergyCellBlock(BlockBehaviour.Properties properties, int capacity) {
        super(properties);
        this.capacity = capacity;
    }

    @Override
    protected MapCodec<EnergyCellBlock> codec() {
        // The properties-only codec cannot carry capacity, so this instance's value is captured in
        // the factory.
        return simpleCodec(properties -> new EnergyCellBlock(properties, capacity));
    }

    /** Stored energy limit, also the cell's per-tick receive and extract limit. */
    public int getCapacity() {
        return capacity;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyCellBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block model is drawn; the renderer only adds the charge segments on top.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        // createTickerHelper returns null unless the type is ENERGY_CELL, so no ticker is attached
        // to any other entity type.
        return createTickerHelper(type, MilelioBlockEntityTypes.ENERGY_CELL.get(),
                (l, p, s, e) -> EnergyCellBlockEntity.serverTick(l, p, s, e));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The main menu writes the position the client-side EnergyCellMenu reads back; its
        // settings button leads on to the config menu.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof EnergyCellBlockEntity cell) {
            cell.openMainMenu(serverPlayer);
        }
        // SUCCESS on both sides, even on the client, where nothing is opened.
        return InteractionResult.SUCCESS;
    }
}
