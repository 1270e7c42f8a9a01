package com.milelio.core;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Conduit collision as hub plus arms: a 6/16 centre hub and a 4/16
 * arm toward each side.
 */
public final class ConduitShapes {

    /**
     * Units are sixteenths of a block: 5 to 11 gives the 6/16 hub.
     */
    public static final VoxelShape HUB = Block.box(5, 5, 5, 11, 11, 11);

    private static final Map<Direction, VoxelShape> ARMS = new EnumMap<>(Direction.class);

    static {
        // Each arm is 4/16 wide and runs from the hub face out to the block edge.
        ARMS.put(Direction.UP, Block.box(6, 11, 6, 10, 16, 10));
        ARMS.put(Direction.DOWN, Block.box(6, 0, 6, 10, 5, 10));
        ARMS.put(Direction.NORTH, Block.box(6, 6, 0, 10, 10, 5));
        ARMS.put(Direction.SOUTH, Block.box(6, 6, 11, 10, 10, 16));
        ARMS.put(Direction.WEST, Block.box(0, 6, 6, 5, 10, 10));
        ARMS.put(Direction.EAST, Block.box(11, 6, 6, 16, 10, 10));
    }

    private ConduitShapes() {}

    public static VoxelShape arm(Direction direction) {
        // The map covers all six directions, so this never returns null for a real direction.
        return ARMS.get(direction);
    }

    /** Adds the arm toward {@code direction} to {@code shape}. */
    public static VoxelShape with(VoxelShape shape, Direction direction) {
        // Call once per connected side, starting from HUB, to build the full shape.
        return Shapes.or(shape, ARMS.get(direction));
    }

    /** The hub plus the arm of each face the conduit at {@code pos} connects on, as the renderer draws it. */
    public static VoxelShape of(BlockGetter level, BlockPos pos) {
        VoxelShape shape = HUB;
        if (level.getBlockEntity(pos) instanceof MilelioConduitBlockEntity conduit) {
            for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
                if (conduit.isConnected(dir)) shape = with(shape, dir);
            }
        }
        return shape;
    }
}
