package com.milelio.core;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The captured state of one 3D block scene inside a GUI: which blocks to draw at which coordinate, the item, the
 * yaw/pitch and centre of the view, optional face tints, and the rectangle on screen.
 */
public record MilelioSceneRenderState(
        List<Entry> blocks,
        ItemStack item,
        float yaw,
        float pitch,
        float centerX,
        float centerY,
        float centerZ,
        int @Nullable [] faceTints,
        int x0,
        int y0,
        int x1,
        int y1,
        float scale,
        @Nullable ScreenRectangle scissorArea,
        @Nullable ScreenRectangle bounds
) implements PictureInPictureRenderState {

    /**
     * One block to draw, at a position in scene coordinates rather than a block position, so
     * fractional offsets are allowed.
     */
    public record Entry(BlockState state, float x, float y, float z) {}

    /**
     * Shorthand that derives bounds from the corner coordinates clipped by the scissor area, so
     * callers pass only the rectangle and scissor.
     */
    public MilelioSceneRenderState(List<Entry> blocks, ItemStack item, float yaw, float pitch, float centerX, float centerY, float centerZ, int @Nullable [] faceTints, int x0, int y0, int x1, int y1, float scale, @Nullable ScreenRectangle scissorArea) {
        this(blocks, item, yaw, pitch, centerX, centerY, centerZ, faceTints, x0, y0, x1, y1, scale, scissorArea, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea));
    }
}
