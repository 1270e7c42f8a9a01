package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Cycles the I/O mode of the face it is used on, for every face-configurable block entity; on
 * item conduits it cycles the face's connection instead. The look-at HUD shows the face the
 * wrench points at with the same {@link #pickSide} rule.
 */
public class MilelioWrenchItem extends Item {
    /** Half the conduit hub's edge (6/16), measured from the block centre. */
    private static final double HUB_HALF = 3.0 / 16.0;
    /** Hits closer than this to the block boundary count as on the boundary. */
    private static final double EPSILON = 1.0E-4;

    public MilelioWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockEntity be = level.getBlockEntity(pos);
        // PASS leaves other blocks to their normal handling.
        if (!(be instanceof MilelioFaceConfigurable configurable)) return InteractionResult.PASS;
        // The mode changes on the server only; the client returns SUCCESS so the hand swings.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        Direction side = pickSide(pos, context.getClickLocation(), context.getClickedFace());
        Player player = context.getPlayer();
        Component face = Component.translatable("direction.milelio." + side.getName());
        // Item conduits also pass the face-configurable check above, but their faces cycle as
        // connections, so this branch must come first.
        if (be instanceof ItemConduitBlockEntity conduit) {
            ItemConduitBlockEntity.Connection connection = conduit.cycleConnection(side);
            if (player != null) {
                player.sendOverlayMessage(Component.translatable("message.milelio.wrench_side",
                        face, Component.translatable(connection.translationKey())));
            }
            return InteractionResult.SUCCESS;
        }
        MilelioIOMode mode = MilelioFaceModes.cycle(configurable.getFaceModes(), side);
        // Called after every cycle so the block entity can act on its new modes.
        configurable.faceModesChanged();
        if (player != null) {
            player.sendOverlayMessage(Component.translatable("message.milelio.wrench_side",
                    face, modeName(mode, isCable(be))));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The face a click configures. A hit on the block's boundary (a full block's face, or the
     * tip of a conduit arm) picks the clicked face. A hit inside the block's cell lands on a
     * conduit's hub or on the side of one of its arms: when it lies off the hub along one of the
     * other two axes, the arm pointing that way is picked, otherwise the clicked face.
     */
    public static Direction pickSide(BlockPos pos, Vec3 hit, Direction face) {
        // Hit position relative to the block centre; each coordinate lies within -0.5 to 0.5.
        double x = hit.x - pos.getX() - 0.5;
        double y = hit.y - pos.getY() - 0.5;
        double z = hit.z - pos.getZ() - 0.5;
        // A hit on the boundary of the clicked face sits 0.5 from the centre, for example z = -0.5
        // for north.
        if (offset(face, x, y, z) >= 0.5 - EPSILON) return face;
        Direction best = face;
        // Starting at the hub's half-edge means a hit within the hub along every side axis keeps
        // the clicked face; the strict comparison below keeps it on the hub's edge too.
        double bestOffset = HUB_HALF;
        for (Direction dir : Direction.values()) {
            // The clicked axis is skipped; along it the hit only says where the ray entered.
            if (dir == face || dir == face.getOpposite()) continue;
            double offset = offset(dir, x, y, z);
            if (offset > bestOffset) {
                best = dir;
                bestOffset = offset;
            }
        }
        // Example: a click on the up face with x = 0.35 is 0.35 east, beyond 0.1875, so EAST is
        // picked.
        return best;
    }

    /** How far the point lies from the block centre towards {@code dir}. */
    private static double offset(Direction dir, double x, double y, double z) {
        // Dot product with the direction's unit step.
        return x * dir.getStepX() + y * dir.getStepY() + z * dir.getStepZ();
    }

    /**
     * Name of a face mode. Conduits (cables) name them as connections, the way the item
     * conduit's states are named; other blocks use the I/O mode names.
     */
    public static Component modeName(MilelioIOMode mode, boolean cable) {
        if (!cable) return Component.translatable(mode.translationKey());
        // The switch expression must cover every mode, so a new mode will not compile until it is
        // named here.
        return Component.translatable(switch (mode) {
            case AUTO -> "gui.milelio.conn_normal";
            case INPUT -> "gui.milelio.conn_input";
            case OUTPUT -> "gui.milelio.conn_output";
            case DISABLED -> "gui.milelio.conn_off";
        });
    }

    /** True for the conduits, whose faces are connections rather than machine ports. */
    public static boolean isCable(BlockEntity be) {
        return be instanceof MilelioConduitBlockEntity;
    }
}
