// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.component;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Turns the clicked block into another (stripping a log, making a path, tilling). */
public record BlockTransformer(Supplier<Map<Block, Block>> conversions) {

    /** Swaps the clicked block for its conversion; PASS when the block has none. */
    public InteractionResult transformBlock(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Block target = conversions.get().get(state.getBlock());
        if (target == null) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            level.setBlock(pos, target.defaultBlockState(), Block.UPDATE_ALL);
            if (context.getPlayer() != null) context.getItemInHand().hurtAndBreak(1);
        }
        return InteractionResult.SUCCESS;
    }
}
