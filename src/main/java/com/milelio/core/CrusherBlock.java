/*
 * Places a crusher machine whose lane count comes from its constructor, with a crusher block
 * entity created for every placed block.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A crusher block with a configurable number of lanes. */
public class CrusherBlock extends MilelioLaneMachineBlock {

    public CrusherBlock(BlockBehaviour.Properties properties, int lanes) {
        super(properties, lanes);
    }

    @Override
    protected MapCodec<CrusherBlock> codec() {
        // The codec rebuilds the block with this block's lane count, which the properties-only
        // factory cannot supply.
        return simpleCodec(properties -> new CrusherBlock(properties, lanes()));
    }

    @Override
    protected BlockEntityType<? extends MilelioLaneMachine> machineType() {
        return MilelioBlockEntityTypes.CRUSHER.get();
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Creates a new crusher block entity at this position for every placed block.
        return new CrusherBlockEntity(pos, state);
    }
}
