/*
 * Connects the mod's machines to JEI (Just Enough Items). It registers two recipe categories,
 * loads crushing and alloying recipes from the client-synced recipe map, adds info pages to items,
 * turns the clickable regions of the mod's container screens into links to recipe types, and lists
 * the machine items as catalysts. The CRUSHING and ALLOYING recipe types are the shared keys that
 * tie categories, recipes, clickable areas and catalysts together. Each category's slot positions
 * in setRecipe must line up with the slot backgrounds that MachineCategory.draw paints.
 */
package com.milelio.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.level.ItemLike;

@JeiPlugin
public class MilelioJeiPlugin implements IModPlugin {
    /**
     * Identifier that JEI uses to tell this plugin apart from others.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("milelio", "jei");

    /**
     * Recipe type key used for the category, the recipes added in registerRecipes, clickable area
     * kind 1 and the crusher catalysts, so every one of these must use this same constant.
     */
    public static final IRecipeType<CrushingRecipe> CRUSHING =
            IRecipeType.create("milelio", "crushing", CrushingRecipe.class);
    public static final IRecipeType<AlloyingRecipe> ALLOYING =
            IRecipeType.create("milelio", "alloying", AlloyingRecipe.class);

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The helper supplies the item icon, slot and arrow drawables that MachineCategory keeps.
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // The final int argument tells MachineCategory.draw how many input slot backgrounds to
        // paint, so it must match the number of INPUT slots its setRecipe adds.
        registration.addRecipeCategories(
                new MachineCategory<CrushingRecipe>(gui, CRUSHING, "jei.milelio.crushing",
                        MilelioItems.CRUSHER_ITEM.get(), 1) {
                    @Override
                    public void setRecipe(IRecipeLayoutBuilder b, CrushingRecipe r, IFocusGroup f) {
                        // Item positions sit one pixel inside the 18-pixel slot backgrounds drawn
                        // at (9,4) and (69,4).
                        b.addSlot(RecipeIngredientRole.INPUT, 10, 5).addIngredients(r.input());
                        b.addSlot(RecipeIngredientRole.OUTPUT, 70, 5).addItemStack(r.result());
                    }
                },
                new MachineCategory<AlloyingRecipe>(gui, ALLOYING, "jei.milelio.alloying",
                        MilelioItems.ALLOY_FORGE_ITEM.get(), 2) {
                    @Override
                    public void setRecipe(IRecipeLayoutBuilder b, AlloyingRecipe r, IFocusGroup f) {
                        // The two inputs sit 18 pixels apart to fill the backgrounds drawn at x 0
                        // and x 18.
                        b.addSlot(RecipeIngredientRole.INPUT, 1, 5).addIngredients(r.inputA());
                        b.addSlot(RecipeIngredientRole.INPUT, 19, 5).addIngredients(r.inputB());
                        b.addSlot(RecipeIngredientRole.OUTPUT, 70, 5).addItemStack(r.result());
                    }
                });
    }

    @Override
    public void registerRecipes(IRecipeRegistration r) {
        // May be null, which the check below allows for; machine recipes are then skipped, but the
        // info pages below are still added.
        RecipeMap book = MilelioRecipeSync.clientRecipes();
        if (book != null) {
            // byType yields recipe holders, and each is unwrapped because the category is typed on
            // the recipe class itself.
            r.addRecipes(CRUSHING, book.byType(MilelioRecipes.CRUSHING_TYPE.get()).stream()
                    .map(RecipeHolder::value).toList());
            r.addRecipes(ALLOYING, book.byType(MilelioRecipes.ALLOYING_TYPE.get()).stream()
                    .map(RecipeHolder::value).toList());
        }

        // Each info call attaches one translated description page to a single-item stack.
        info(r, MilelioItems.WATER_INTAKE_ITEM.get(), "jei.milelio.info.water_intake");
        info(r, MilelioItems.BOILER_ITEM.get(), "jei.milelio.info.boiler");
        info(r, MilelioItems.FLUID_CONDUIT_ITEM.get(), "jei.milelio.info.fluid_conduit");
        // All four turbine parts share one page, and so do the reactor, accumulator and upgrade
        // groups below.
        for (ItemLike i : List.of(MilelioItems.TURBINE_CONTROLLER_ITEM.get(),
                MilelioItems.TURBINE_CASING_ITEM.get(), MilelioItems.TURBINE_ROTOR_ITEM.get(),
                MilelioItems.TURBINE_PORT_ITEM.get())) {
            info(r, i, "jei.milelio.info.turbine");
        }
        for (ItemLike i : List.of(MilelioItems.REACTOR_CONTROLLER_ITEM.get(),
                MilelioItems.REACTOR_CASING_ITEM.get(), MilelioItems.FUEL_ROD_ITEM.get(),
                MilelioItems.REACTOR_PORT_ITEM.get(), MilelioItems.URANIUM_FUEL_CELL.get(),
                MilelioItems.DEPLETED_FUEL_CELL.get())) {
            info(r, i, "jei.milelio.info.reactor");
        }
        info(r, MilelioItems.CONTAINMENT_GLASS_ITEM.get(), "jei.milelio.info.glass");
        for (ItemLike i : List.of(MilelioItems.ACCUMULATOR_CONTROLLER_ITEM.get(),
                MilelioItems.ACCUMULATOR_CASING_ITEM.get(),
                MilelioItems.ACCUMULATOR_CELL_ITEM.get())) {
            info(r, i, "jei.milelio.info.accumulator");
        }
        for (ItemLike i : List.of(MilelioItems.ADVANCED_CELL_UPGRADE.get(),
                MilelioItems.ELITE_CELL_UPGRADE.get(),
                MilelioItems.ADVANCED_CONDUIT_UPGRADE.get(),
                MilelioItems.ELITE_CONDUIT_UPGRADE.get(),
                MilelioItems.ADVANCED_EXPANSION_KIT.get(),
                MilelioItems.ELITE_EXPANSION_KIT.get())) {
            info(r, i, "jei.milelio.info.block_upgrade");
        }
        info(r, MilelioItems.GUIDE.get(), "jei.milelio.info.guide");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration r) {
        // extraAreas reports screen regions that JEI keeps its overlay out of.
        r.addGenericGuiContainerHandler(MilelioContainerScreen.class, new IGuiContainerHandler<MilelioContainerScreen<?>>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(MilelioContainerScreen<?> screen) {
                return screen.extraAreas();
            }

            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(MilelioContainerScreen<?> screen, double mouseX, double mouseY) {
                // A new list is built on each call from the screen's current recipe areas.
                List<IGuiClickableArea> areas = new ArrayList<>();
                // Each area is x, y, width, height and a recipe kind.
                for (int[] a : screen.recipeAreas()) {
                    // Kind numbers must match what screens put in a[4]: 1 crushing, 2 alloying, 3
                    // fuel. Any other value, including the 0 from MilelioLaneMenu.recipeKind,
                    // falls back to vanilla smelting.
                    IRecipeType<?> type = switch (a[4]) {
                        case 1 -> CRUSHING;
                        case 2 -> ALLOYING;
                        case 3 -> RecipeTypes.SMELTING_FUEL;
                        default -> RecipeTypes.SMELTING;
                    };
                    // createBasic makes a click in that rectangle open JEI's recipe view for the
                    // chosen type.
                    areas.add(IGuiClickableArea.createBasic(a[0], a[1], a[2], a[3], type));
                }
                return areas;
            }
        });
    }

    /**
     * Wraps the item in a one-item stack and attaches a translated text page to it.
     */
    private static void info(IRecipeRegistration r, ItemLike item, String key) {
        r.addIngredientInfo(new ItemStack(item), VanillaTypes.ITEM_STACK, Component.translatable(key));
    }

    /**
     * Every tier of each machine is a catalyst. The Aurorite furnaces are listed under vanilla
     * smelting, so they show up beside furnace recipes.
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
        for (ItemLike m : List.of(MilelioItems.CRUSHER_ITEM.get(),
                MilelioItems.ADVANCED_CRUSHER_ITEM.get(), MilelioItems.ELITE_CRUSHER_ITEM.get())) {
            r.addRecipeCatalyst(new ItemStack(m), CRUSHING);
        }
        for (ItemLike m : List.of(MilelioItems.ALLOY_FORGE_ITEM.get(),
                MilelioItems.ADVANCED_ALLOY_FORGE_ITEM.get(),
                MilelioItems.ELITE_ALLOY_FORGE_ITEM.get())) {
            r.addRecipeCatalyst(new ItemStack(m), ALLOYING);
        }
        for (ItemLike f : List.of(MilelioItems.AURORITE_FURNACE_ITEM.get(),
                MilelioItems.ADVANCED_AURORITE_FURNACE_ITEM.get(),
                MilelioItems.ELITE_AURORITE_FURNACE_ITEM.get())) {
            r.addRecipeCatalyst(new ItemStack(f), RecipeTypes.SMELTING);
        }
    }

    /**
     * Shared layout for both machine categories: a fixed 92 by 26 area, a machine icon, slot
     * backgrounds and an arrow. Subclasses only place the slots in setRecipe.
     */
    private abstract static class MachineCategory<T> implements IRecipeCategory<T> {
        private final IRecipeType<T> type;
        private final Component title;
        private final IDrawable icon;
        private final IDrawableStatic slot;
        private final IDrawableStatic arrow;
        /**
         * Exactly 1 draws one input background at x 9; any other value draws two, at x 0 and x 18.
         */
        private final int inputs;

        MachineCategory(IGuiHelper gui, IRecipeType<T> type, String titleKey,
                        ItemLike machine, int inputs) {
            this.type = type;
            this.title = Component.translatable(titleKey);
            this.icon = gui.createDrawableItemStack(new ItemStack(machine));
            this.slot = gui.getSlotDrawable();
            this.arrow = gui.getRecipeArrow();
            this.inputs = inputs;
        }

        @Override public IRecipeType<T> getRecipeType() { return type; }
        /**
         * Wide enough for the output background drawn at x 69 plus its 18 pixels, which ends at
         * 87.
         */
        @Override public int getWidth() { return 92; }
        /**
         * One 18-pixel slot row plus 8 pixels; the backgrounds drawn at y 4 end at 22.
         */
        @Override public int getHeight() { return 18 + 8; }
        @Override public Component getTitle() { return title; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void draw(T recipe, IRecipeSlotsView r, GuiGraphicsExtractor g, double mouseX, double mouseY) {
            // Paints only backgrounds; JEI renders the ingredients from the slots set up in
            // setRecipe.
            if (inputs == 1) {
                slot.draw(g, 9, 4);
            } else {
                slot.draw(g, 0, 4);
                slot.draw(g, 18, 4);
            }
            slot.draw(g, 69, 4);
            // The arrow sits between the input backgrounds and the output background at x 69.
            arrow.draw(g, 40, 5);
        }
    }
}
