// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The server's handling of a player's clicks, in the host's order: the right-click event first,
 * then the block (unless the player sneaks with something in hand), then the held item.
 */
public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /** A right click with the main hand on the centre of {@code face} of the block at {@code pos}. */
    public static InteractionResult useItemOn(ServerPlayer player, BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = player.level();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        // Only cancellation is read; NeoForge also honours the event's use-block and use-item
        // settings.
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.getItemInHand(hand);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && holding)) {
            BlockState state = level.getBlockState(pos);
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.getItem().useOn(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** A right click in the air with {@code hand}. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Goes straight to the item; Minecraft first refuses spectators and items on cooldown.
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(player.level(), player, hand);
    }
}
