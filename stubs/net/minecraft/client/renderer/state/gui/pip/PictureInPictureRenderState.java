// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

/**
 * A piece of GUI drawn by its own renderer into the rectangle x0,y0..x1,y1 (for example a 3D scene),
 * clipped by the scissor area.
 */
public interface PictureInPictureRenderState {
    Matrix3x2f IDENTITY_POSE = new Matrix3x2f();

    int x0();

    int y0();

    int x1();

    int y1();

    float scale();

    @Nullable ScreenRectangle scissorArea();

    /** The screen area actually covered, or null when the scissor leaves nothing. */
    @Nullable ScreenRectangle bounds();

    default Matrix3x2f pose() {
        return IDENTITY_POSE;
    }

    static @Nullable ScreenRectangle getBounds(int x0, int y0, int x1, int y1, @Nullable ScreenRectangle scissorArea) {
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissorArea != null ? scissorArea.intersection(area) : area;
    }
}
