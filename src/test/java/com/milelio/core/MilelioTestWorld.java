package com.milelio.core;

import java.util.function.Supplier;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The job tests' shared steps: the mod loaded as the example loads it, blocks placed, a player's clicks. */
final class MilelioTestWorld {
    private MilelioTestWorld() {
    }

    static MilelioExample.Loaded load() {
        return MilelioExample.load();
    }

    /** Places the block's default state and returns its block entity (null for a plain block). */
    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(ServerLevel level, BlockPos pos, Supplier<? extends Block> block) {
        // UPDATE_ALL notifies neighbours, as a real placement would.
        level.setBlock(pos, block.get().defaultBlockState(), Block.UPDATE_ALL);
        // The cast is unchecked: a T that does not match the block entity fails at the caller's
        // assignment, not here.
        return (T) level.getBlockEntity(pos);
    }

    /** The player right-clicks the block at {@code pos} on {@code face} with what it holds. */
    static InteractionResult use(MilelioExample.Loaded world, BlockPos pos, Direction face) {
        return ServerPlayerGameMode.useItemOn(world.player(), pos, face);
    }

    /** The screen the client shows, or null. */
    static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** What the screen draws this frame. */
    static GuiGraphicsExtractor render(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // With the mouse at (0, 0), only what is drawn without hovering the panel is captured.
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics;
    }
}
