/*
 * Block for the aurorite furnace lane machine: it supplies its codec and the block entity type its
 * parent uses, and it creates an AuroriteFurnaceBlockEntity for each placed block.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class AuroriteFurnaceBlock extends MilelioLaneMachineBlock {
    public AuroriteFurnaceBlock(BlockBehaviour.Properties properties, int lanes) {
        super(properties, lanes);
    }

    @Override
    protected MapCodec<AuroriteFurnaceBlock> codec() {
        // The codec decodes only properties, so it rebuilds the block with this instance's lane
        // count.
        return simpleCodec(properties -> new AuroriteFurnaceBlock(properties, lanes()));
    }

    @Override
    protected BlockEntityType<? extends MilelioLaneMachine> machineType() {
        return MilelioBlockEntityTypes.AURORITE_FURNACE.get();
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AuroriteFurnaceBlockEntity(pos, state);
    }
}
