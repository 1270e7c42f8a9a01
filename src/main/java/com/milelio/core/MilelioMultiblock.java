package com.milelio.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Cube-shaped multiblock detection. A machine passes in which blocks form the
 * shell, which are ports, and which blocks belong on the inside; this class
 * finds the cube, checks the core, and keeps the ports linked to the controller.
 *
 * <p>Edge lengths 7, 5 and 3 are tried, largest first.
 */
public final class MilelioMultiblock {

    /** Edge lengths tried, largest first. */
    private static final int[] SIZES = {7, 5, 3};

    private MilelioMultiblock() {}

    /** Implemented by a multiblock controller so its ports can expose its handlers. */
    public interface Controller {
        @Nullable
        default IFluidHandler portFluid() { return null; }

        @Nullable
        default IEnergyStorage portEnergy() { return null; }

        @Nullable
        default IItemHandler portItems() { return null; }
    }

    /**
     * A successful find.
     *
     * @param size  edge length: 7, 5 or 3
     * @param parts how many internal parts are installed
     * @param ports the shell blocks that are ports
     */
    public record Result(int size, int parts, List<BlockPos> ports) {}

    /**
     * Scans for the largest cube that has the controller in one face and
     * extends away from the direction it faces.
     */
    @Nullable
    public static Result scan(Level level, BlockPos controller, Direction facing, Predicate<BlockState> wall,
            Predicate<BlockState> port, Predicate<BlockState> part) {
        // Trying 7 before 5 before 3 means a valid larger cube always wins over a smaller one
        // nested inside it.
        for (int size : SIZES) {
            Result result = scan(level, controller, facing, size, wall, port, part);
            if (result != null) return result;
        }
        return null;
    }

    @Nullable
    private static Result scan(Level level, BlockPos controller, Direction facing, int size, Predicate<BlockState> wall,
            Predicate<BlockState> port, Predicate<BlockState> part) {
        // r is the half-edge, so size 7 gives r 3 and the cube spans centre plus or minus 3 on
        // each axis, 343 positions in all.
        int r = (size - 1) / 2;
        // The cube extends from the controller away from the side it faces.
        BlockPos centre = controller.relative(facing.getOpposite(), r);
        int internalCount = 0;
        List<BlockPos> ports = new ArrayList<>();

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    // The controller sits in the shell but matches none of the predicates, so it
                    // is skipped rather than tested.
                    if (pos.equals(controller)) continue;
                    // An unloaded position fails the whole size instead of reading a placeholder
                    // state, so a cube crossing unloaded chunks is never found.
                    if (!level.isLoaded(pos)) return null;
                    BlockState state = level.getBlockState(pos);

                    // A position is shell when any coordinate reaches the edge; everything else is
                    // core, a 1×1×1 core for size 3 and 5×5×5 for size 7.
                    boolean shell = Math.abs(dx) == r || Math.abs(dy) == r || Math.abs(dz) == r;
                    if (shell) {
                        // Port is tested before wall, so a block matching both is recorded as a
                        // port.
                        if (port.test(state)) {
                            ports.add(pos.immutable());
                        } else if (!wall.test(state)) {
                            return null;
                        }
                    } else if (part.test(state)) {
                        internalCount++;
                    } else if (!state.isAir()) {
                        // The core may only hold parts or air.
                        return null;
                    }
                }
            }
        }
        // An empty core is still a valid find with zero parts; callers must check the part count
        // themselves.
        return new Result(size, internalCount, ports);
    }

    /**
     * Unlinks ports that are no longer part of the structure and links the
     * current ones to the controller; a null controller unlinks them.
     */
    public static void linkPorts(Level level, List<BlockPos> oldPorts, List<BlockPos> newPorts, @Nullable BlockPos controller) {
        // Only ports absent from the new list are unlinked, so ports kept across a rescan are
        // never briefly cleared before being relinked.
        for (BlockPos pos : oldPorts) {
            if (!newPorts.contains(pos) && level.getBlockEntity(pos) instanceof MilelioPortBlockEntity port) {
                port.link(null);
            }
        }
        // Passing a null controller here unlinks every current port as well.
        for (BlockPos pos : newPorts) {
            if (level.getBlockEntity(pos) instanceof MilelioPortBlockEntity port) {
                port.link(controller);
            }
        }
    }
}
