// Stand-in for the host (Minecraft, NeoForge or JEI): JEI's side of plugin registration, recording what a plugin registers.
package mezz.jei.recording;

import mezz.jei.api.gui.drawable.IDrawableStatic;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A drawable the recording GUI helper hands out: a name (what JEI would draw, e.g. "slot"), a size and,
 * for item icons, the stack. Drawing does nothing.
 */
public final class RecordedDrawable implements IDrawableStatic {
    private final String name;
    private final int width;
    private final int height;
    private final @Nullable ItemStack stack;

    public RecordedDrawable(String name, int width, int height, @Nullable ItemStack stack) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.stack = stack;
    }

    public String name() {
        return name;
    }

    public @Nullable ItemStack stack() {
        return stack;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, int xOffset, int yOffset) {
    }

    @Override
    public String toString() {
        return "RecordedDrawable[" + name + " " + width + "x" + height + (stack != null ? " " + stack : "") + "]";
    }
}
