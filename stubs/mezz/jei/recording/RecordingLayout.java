// Stand-in for the host (Minecraft, NeoForge or JEI): JEI's side of plugin registration, recording what a plugin registers.
package mezz.jei.recording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** A recipe layout as a category builds it: the slots with role, position and the stacks each shows. */
public class RecordingLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<Slot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public List<Slot> slots(RecipeIngredientRole role) {
        return slots.stream().filter(s -> s.role == role).toList();
    }

    @Override
    public List<List<ItemStack>> getItemStacks(RecipeIngredientRole role) {
        return slots(role).stream().map(Slot::stacks).toList();
    }

    /** One slot: where it sits, its role, and the stacks it cycles through. */
    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        public RecipeIngredientRole role() {
            return role;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public List<ItemStack> stacks() {
            return Collections.unmodifiableList(stacks);
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            ingredient.items().forEach(item -> stacks.add(new ItemStack(item.value())));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack.copy());
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) {
            list.forEach(this::addItemStack);
            return this;
        }

        @Override
        public String toString() {
            return "Slot[" + role + " at " + x + "," + y + " " + stacks + "]";
        }
    }
}
