// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * The GUI drawing class. Nothing is drawn: every text, rectangle, blit, item, picture-in-picture
 * state and tooltip it is asked for is recorded, with its position passed through the current
 * {@link #pose()} (screen coordinates), into lists a caller reads back.
 */
public class GuiGraphicsExtractor {

    /** A line of text; {@code x, y} where it starts. */
    public record TextEntry(String text, int x, int y, int color, boolean shadow) {}

    /** A rectangle: kind "fill", "gradient" (color to color2, top to bottom) or "outline". */
    public record RectEntry(String kind, int x0, int y0, int x1, int y1, int color, int color2) {}

    /** A textured rectangle: {@code texture} (blit) or {@code sprite} (blitSprite), one of them null. */
    public record BlitEntry(Identifier texture, TextureAtlasSprite sprite, int x, int y, int width, int height,
                            float u, float v, int color) {}

    /** An item icon. */
    public record ItemEntry(ItemStack stack, int x, int y) {}

    /** A tooltip requested for the next frame: its lines (or the item whose tooltip it is). */
    public record TooltipEntry(List<Component> lines, ItemStack stack, int x, int y) {}

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();

    public final List<TextEntry> texts = new ArrayList<>();
    public final List<RectEntry> rects = new ArrayList<>();
    public final List<BlitEntry> blits = new ArrayList<>();
    public final List<ItemEntry> items = new ArrayList<>();
    public final List<PictureInPictureRenderState> pictures = new ArrayList<>();
    public final List<TooltipEntry> tooltips = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** A recorder the size of the default window. */
    public GuiGraphicsExtractor() {
        this(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    //region Read back

    /** Every recorded text, in order. */
    public List<String> textStrings() {
        return texts.stream().map(TextEntry::text).toList();
    }

    /** Whether some recorded text contains {@code part}. */
    public boolean hasText(String part) {
        return texts.stream().anyMatch(t -> t.text().contains(part));
    }

    /** Clears everything recorded (a new frame). */
    public void clear() {
        texts.clear();
        rects.clear();
        blits.clear();
        items.clear();
        pictures.clear();
        tooltips.clear();
    }
    //endregion

    //region Rectangles

    public void fill(int x0, int y0, int x1, int y1, int color) {
        rect("fill", x0, y0, x1, y1, color, color);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        rect("gradient", x0, y0, x1, y1, top, bottom);
    }

    public void outline(int x, int y, int width, int height, int color) {
        rect("outline", x, y, x + width, y + height, color, color);
    }

    private void rect(String kind, int x0, int y0, int x1, int y1, int color, int color2) {
        Vector2f a = at(x0, y0);
        Vector2f b = at(x1, y1);
        rects.add(new RectEntry(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, color2));
    }
    //endregion

    //region Textures and items

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        // The pipeline and texture size are ignored, and width and height are kept as passed, so a
        // scaled pose moves the entry but does not resize it.
        Vector2f p = at(x, y);
        blits.add(new BlitEntry(texture, null, Math.round(p.x), Math.round(p.y), width, height, u, v, 0xFFFFFFFF));
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height,
                           int color) {
        Vector2f p = at(x, y);
        blits.add(new BlitEntry(null, sprite, Math.round(p.x), Math.round(p.y), width, height, 0, 0, color));
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f p = at(x, y);
        items.add(new ItemEntry(stack.copy(), Math.round(p.x), Math.round(p.y)));
    }

    public void submitPictureInPictureRenderState(PictureInPictureRenderState state) {
        pictures.add(state);
    }
    //endregion

    //region Text

    /** Text whose colour has a zero alpha byte is not drawn (nor recorded), as the host skips it. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) {
            return;
        }
        Vector2f p = at(x, y);
        texts.add(new TextEntry(text, Math.round(p.x), Math.round(p.y), color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    /** Wraps {@code text} to {@code width} and records each line, one line height apart. */
    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }
    //endregion

    //region Tooltips

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is kept; the real class shows the item's whole tooltip, with lore,
        // enchantments and the other lines.
        tooltips.add(new TooltipEntry(List.of(stack.getHoverName()), stack.copy(), mouseX, mouseY));
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltips.add(new TooltipEntry(List.copyOf(lines), ItemStack.EMPTY, mouseX, mouseY));
    }
    //endregion

    //region Scissor

    /** Clips later drawing to the rectangle (within any enclosing scissor). */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = at(x0, y0);
        Vector2f b = at(x1, y1);
        ScreenRectangle rect = new ScreenRectangle(Math.round(a.x), Math.round(a.y),
                Math.round(b.x - a.x), Math.round(b.y - a.y));
        ScreenRectangle outer = scissors.peek();
        if (outer != null) {
            ScreenRectangle inner = outer.intersection(rect);
            rect = inner != null ? inner : new ScreenRectangle(rect.left(), rect.top(), 0, 0);
        }
        scissors.push(rect);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** The innermost scissor rectangle, or null when none is set. */
    public ScreenRectangle peekScissorStack() {
        return scissors.peek();
    }
    //endregion
}
