package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A shell block of a turbine or reactor that hands the controller's handlers to the outside. The
 * kind decides which structure's scan accepts it; both kinds share one block entity type.
 */
public class MilelioPortBlock extends BaseEntityBlock {
    /** The structure this port belongs in. */
    public enum Kind { TURBINE, REACTOR }

    private final Kind kind;

    public MilelioPortBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    protected MapCodec<MilelioPortBlock> codec() {
        // The kind is not encoded; a decoded block takes the kind of the instance whose codec
        // decoded it.
        return simpleCodec(properties -> new MilelioPortBlock(properties, kind));
    }

    /**
     * Read by the structure scans to decide which structure this port may join.
     */
    public Kind kind() {
        return kind;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity is the same for both kinds, so anything that needs the kind must ask the
        // block.
        return new MilelioPortBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
