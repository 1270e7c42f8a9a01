/*
 * Draws a block in a small 3D preview whose yaw and pitch ease toward targets, tinting each face
 * by its I/O mode and lightening the hovered face. Each render projects the six faces' corners to
 * screen space and records which faces point at the viewer. faceAt hit-tests the mouse against
 * those stored quads, so it reflects the last frame drawn and returns null before any render.
 */
package com.milelio.core;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Rotatable block preview that can be turned and flipped. Each face is tinted
 * by its mode, and the face under the mouse is found from the projected quads
 * of the faces that point at the viewer.
 */
public final class MilelioBlockPicker {
    /**
     * The shown angles are in degrees. Render moves them 30% of the remaining gap toward the
     * targets each frame, so a 90 degree gap becomes 63, then 44.1.
     */
    private float yaw = 225;
    private float targetYaw = 225;
    private float pitch = 30;
    private float targetPitch = 30;
    private final float[][] screenX = new float[6][4];
    private final float[][] screenY = new float[6][4];
    private final boolean[] visible = new boolean[6];
    private final Vector3f scratch = new Vector3f();

    /**
     * The target yaw is not wrapped: from 225, two calls of turn(1) give 405, and the eased yaw
     * follows that unwrapped value.
     */
    public void turn(int quarterTurns) { targetYaw += 90F * quarterTurns; }
    public void flip() { targetPitch = -targetPitch; }

    /** Draws the display and records which faces are where, for picking. */
    public void render(GuiGraphicsExtractor g, int cx, int cy, float scale, BlockState state,
                       Function<Direction, MilelioIOMode> modes, Direction hovered) {
        yaw += (targetYaw - yaw) * 0.3F;
        pitch += (targetPitch - pitch) * 0.3F;
        // The negative y scale turns model up into screen down. The last translate centres the
        // unit block on the rotation origin.
        Matrix4f m = new Matrix4f()
                .translate(cx, cy, 0)
                .scale(scale, -scale, scale)
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw))
                .translate(-0.5F, -0.5F, -0.5F);
        int[] tints = new int[6];
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            int i = dir.ordinal();
            m.transformDirection(dir.getStepX(), dir.getStepY(), dir.getStepZ(), scratch);
            // A face counts as pointing at the viewer when its transformed normal has a positive
            // z.
            visible[i] = scratch.z > 0;
            for (int c = 0; c < 4; c++) {
                float[] p = MilelioSceneRenderer.CORNERS[i][c];
                m.transformPosition(p[0], p[1], p[2], scratch);
                screenX[i][c] = scratch.x;
                screenY[i][c] = scratch.y;
            }
            int color = tint(modes.apply(dir));
            if (dir == hovered) color = blend(color, 0x50FFFFFF);
            tints[i] = color;
        }
        // This is the half-size of the preview box with a 5% margin, so a scale of 40 gives an r
        // of 42.
        int r = (int) Math.ceil(scale * 1.05F);
        g.submitPictureInPictureRenderState(new MilelioSceneRenderState(
                List.of(new MilelioSceneRenderState.Entry(state, 0, 0, 0)),
                ItemStack.EMPTY,
                yaw, pitch, 0.5F, 0.5F, 0.5F, tints,
                cx - r, cy - r, cx + r, cy + r, scale, g.peekScissorStack()));
    }

    /** Overlay tint per mode; alpha 0 leaves the model bare. */
    public static int tint(MilelioIOMode mode) {
        return switch (mode) {
            case AUTO -> 0x00000000;
            case INPUT -> 0x704090FF;
            case OUTPUT -> 0x70FF9A28;
            case DISABLED -> 0x80D83030;
        };
    }

    /** Source-over blend of two 0xAARRGGBB colors. */
    private static int blend(int base, int over) {
        int oa = over >>> 24;
        // A bare base (AUTO) just takes the overlay, so a hovered AUTO face becomes 0x50FFFFFF.
        if ((base >>> 24) == 0) return over;
        int r = ((base >> 16 & 0xFF) * (255 - oa) + (over >> 16 & 0xFF) * oa) / 255;
        int gr = ((base >> 8 & 0xFF) * (255 - oa) + (over >> 8 & 0xFF) * oa) / 255;
        int b = ((base & 0xFF) * (255 - oa) + (over & 0xFF) * oa) / 255;
        // For example, INPUT 0x704090FF under 0x50FFFFFF gives a red of (64*175+255*80)/255 = 123
        // and keeps an alpha of 0x70.
        return Math.max(base >>> 24, oa) << 24 | r << 16 | gr << 8 | b;
    }

    /**
     * When faces overlap, the later face in DIRECTIONS order wins. The result is null when no
     * visible quad contains the point.
     */
    public Direction faceAt(double mouseX, double mouseY) {
        Direction best = null;
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            int i = dir.ordinal();
            if (visible[i] && inside(i, mouseX, mouseY)) best = dir;
        }
        return best;
    }

    private boolean inside(int face, double px, double py) {
        boolean positive = false;
        boolean negative = false;
        for (int c = 0; c < 4; c++) {
            int n = c + 1 & 3;
            double cross = (screenX[face][n] - screenX[face][c]) * (py - screenY[face][c])
                    - (screenY[face][n] - screenY[face][c]) * (px - screenX[face][c]);
            if (cross > 0) positive = true;
            else if (cross < 0) negative = true;
        }
        // The point is inside when no two edge cross products differ in sign, which holds for
        // either winding. A zero product on an edge counts as inside.
        return !positive || !negative;
    }
}
