// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/**
 * Draws one kind of picture-in-picture GUI state into its own texture. The stand-in has no
 * texture: {@link #prepare} runs the renderer with a fresh pose, and what it submits is recorded by
 * the buffer source.
 */
public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> implements AutoCloseable {

    protected final MultiBufferSource.BufferSource bufferSource;

    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, PoseStack pose);

    protected abstract String getTextureLabel();

    /** Renders {@code state} with a new pose stack, then ends the buffer source's batches. */
    public void prepare(T state) {
        renderToTexture(state, new PoseStack());
        bufferSource.endBatch();
    }

    /**
     * Frees nothing in this stub; Minecraft's renderer releases its texture here.
     */
    @Override
    public void close() {
    }
}
