// Stand-in for the host (Minecraft, NeoForge or JEI): JEI's side of plugin registration, recording what a plugin registers.
package mezz.jei.recording;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;

import net.minecraft.world.item.ItemStack;

/** Hands out recorded drawables at JEI's sizes: an 18x18 slot frame, a 24x17 arrow, 16x16 item icons. */
public class RecordingGuiHelper implements IGuiHelper {
    private final RecordedDrawable slot = new RecordedDrawable("slot", 18, 18, null);
    private final RecordedDrawable arrow = new RecordedDrawable("recipe_arrow", 24, 17, null);

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new RecordedDrawable("item_stack", 16, 16, stack.copy());
    }

    @Override
    public IDrawableStatic getSlotDrawable() {
        return slot;
    }

    @Override
    public IDrawableStatic getRecipeArrow() {
        return arrow;
    }
}
