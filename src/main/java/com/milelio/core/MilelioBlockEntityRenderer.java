package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Base of the mod's procedural block entity renderers. Extraction keeps the block entity and the
 * partial tick in the render state; at submit time a fresh {@link MilelioPainter.Batches} is
 * handed to {@link #draw} and then submitted.
 */
public abstract class MilelioBlockEntityRenderer<T extends BlockEntity>
        implements BlockEntityRenderer<T, MilelioBlockEntityRenderer.State<T>> {

    /** The render state: the base fields plus the block entity and the partial tick. */
    public static class State<T> extends BlockEntityRenderState {
        /**
         * Submit runs after extraction and only gets the state, so the entity it draws is carried
         * here.
         */
        @Nullable T blockEntity;
        float partialTick;
    }

    @Override
    public State<T> createRenderState() {
        return new State<>();
    }

    @Override
    public void extractRenderState(T be, State<T> state, float partialTick, Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        // The super call fills the base fields, including lightCoords, which submit passes to
        // draw.
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPosition, breakProgress);
        state.blockEntity = be;
        state.partialTick = partialTick;
    }

    @Override
    public void submit(State<T> state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        T be = state.blockEntity;
        // Nothing is drawn for a state that was never extracted.
        if (be == null) return;
        // A fresh set per submit, so quads from earlier frames are never resubmitted.
        MilelioPainter.Batches batches = new MilelioPainter.Batches();
        draw(be, state.partialTick, poseStack, batches, state.lightCoords);
        batches.submit(collector);
    }

    /** Draws the block entity into the batches, in block-local coordinates. */
    protected abstract void draw(T be, float partialTick, PoseStack poseStack, MilelioPainter.Batches batches, int light);

    /** Blocks away at which drawing stops. */
    @Override
    public int getViewDistance() {
        // Past 64 blocks the renderer is skipped.
        return 64;
    }

    /** The box that must be in view for the renderer to run: by default the block itself. */
    @Override
    public AABB getRenderBoundingBox(T be) {
        // The unit cube at the block. Subclasses that draw beyond their block must widen it, or
        // they vanish when only the overhang is in view.
        return new AABB(be.getBlockPos());
    }
}
