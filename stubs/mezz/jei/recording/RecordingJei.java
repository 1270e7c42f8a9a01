// Stand-in for the host (Minecraft, NeoForge or JEI): JEI's side of plugin registration, recording what a plugin registers.
package mezz.jei.recording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Plays JEI's part for a plugin: {@link #load} calls the plugin's registration methods in JEI's order and
 * this object keeps what was registered (categories, recipes per type, catalysts, info pages, GUI
 * handlers) for a caller to read back. As in JEI, a category id may be registered only once.
 */
public class RecordingJei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IGuiHandlerRegistration, IJeiHelpers {
    private final IGuiHelper guiHelper = new RecordingGuiHelper();
    private final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<Identifier, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<InfoPage> infoPages = new ArrayList<>();
    private final List<GuiHandler> guiHandlers = new ArrayList<>();
    private final List<Identifier> pluginIds = new ArrayList<>();

    /** Calls each plugin as JEI does: all categories first, then recipes, catalysts and GUI handlers. */
    public static RecordingJei load(IModPlugin... plugins) {
        RecordingJei jei = new RecordingJei();
        for (IModPlugin plugin : plugins) {
            jei.pluginIds.add(plugin.getPluginUid());
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerCategories(jei);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(jei);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeCatalysts(jei);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerGuiHandlers(jei);
        }
        return jei;
    }

    /**
     * Finds the plugins as JEI does: each class must carry {@link JeiPlugin}, implement {@link IModPlugin}
     * and have a public no-argument constructor; then loads them.
     */
    public static RecordingJei loadAnnotated(Class<?>... pluginClasses) {
        IModPlugin[] plugins = new IModPlugin[pluginClasses.length];
        for (int i = 0; i < pluginClasses.length; i++) {
            Class<?> type = pluginClasses[i];
            if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not an annotated JEI plugin");
            }
            try {
                plugins[i] = (IModPlugin) type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + type.getName(), e);
            }
        }
        return load(plugins);
    }

    // --- registration (what the plugin calls) ---

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            Identifier uid = category.getRecipeType().getUid();
            if (categories.containsKey(uid)) {
                throw new IllegalArgumentException("Recipe category already registered: " + uid);
            }
            categories.put(uid, category);
        }
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> recipeType, List<T> list) {
        for (T recipe : list) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException("Recipe " + recipe + " is not a " + recipeType.getRecipeClass());
            }
        }
        recipes.computeIfAbsent(recipeType.getUid(), k -> new ArrayList<>()).addAll(list);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType,
            Component... descriptionComponents) {
        infoPages.add(new InfoPage(ingredient, ingredientType, List.of(descriptionComponents)));
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, IRecipeType<?>... recipeTypes) {
        for (IRecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).add(catalyst.copy());
        }
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass,
            IGuiContainerHandler<?> guiHandler) {
        guiHandlers.add(new GuiHandler(guiClass, guiHandler));
    }

    // --- read back ---

    public List<Identifier> pluginIds() {
        return Collections.unmodifiableList(pluginIds);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable IRecipeCategory<T> category(IRecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type.getUid());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(type.getUid(), List.of()));
    }

    public List<ItemStack> catalysts(IRecipeType<?> type) {
        return Collections.unmodifiableList(catalysts.getOrDefault(type.getUid(), List.of()));
    }

    public List<InfoPage> infoPages() {
        return Collections.unmodifiableList(infoPages);
    }

    /** The info pages of an item stack ingredient (same item). */
    public List<InfoPage> infoPages(ItemStack stack) {
        return infoPages.stream()
                .filter(p -> p.ingredient() instanceof ItemStack s && s.getItem() == stack.getItem())
                .toList();
    }

    /** Lays out a recipe with its category, as JEI does when showing it. */
    public <T> RecordingLayout layout(IRecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = category(type);
        if (category == null) {
            throw new IllegalArgumentException("No category for " + type.getUid());
        }
        RecordingLayout layout = new RecordingLayout();
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    /** Lays out and draws a recipe with its category. */
    public <T> RecordingLayout draw(IRecipeType<T> type, T recipe, GuiGraphicsExtractor graphics) {
        RecordingLayout layout = layout(type, recipe);
        category(type).draw(recipe, layout, graphics, 0, 0);
        return layout;
    }

    /** The extra areas the handlers registered for the screen's class report. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> extraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (GuiHandler h : guiHandlers) {
            if (h.screenClass().isInstance(screen)) {
                areas.addAll(((IGuiContainerHandler) h.handler()).getGuiExtraAreas(screen));
            }
        }
        return areas;
    }

    /** The clickable areas the handlers registered for the screen's class report. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<IGuiClickableArea> clickableAreas(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        List<IGuiClickableArea> areas = new ArrayList<>();
        for (GuiHandler h : guiHandlers) {
            if (h.screenClass().isInstance(screen)) {
                areas.addAll(((IGuiContainerHandler) h.handler()).getGuiClickableAreas(screen, mouseX, mouseY));
            }
        }
        return areas;
    }

    /** One info page: the ingredient, its type and the lines. */
    public record InfoPage(Object ingredient, IIngredientType<?> type, List<Component> lines) {
    }

    /** One GUI handler and the screen class (with subclasses) it serves. */
    public record GuiHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {
    }

    @Override
    public String toString() {
        return "RecordingJei[categories=" + categories.keySet() + ", recipes="
                + recipes.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().size()).toList()
                + ", catalysts=" + catalysts.keySet() + ", info pages=" + infoPages.size() + ", gui handlers="
                + guiHandlers.size() + "]";
    }
}
