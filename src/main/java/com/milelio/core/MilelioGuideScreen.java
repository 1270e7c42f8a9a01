package com.milelio.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.lwjgl.glfw.GLFW;

/**
 * Guide book screen: a rotating showcase and an item row on the left page, chapter text on the
 * right, plus a contents page and an item catalogue. Text comes from the
 * "guide.milelio.N.title" / ".text" lang keys and the other guide.milelio.* keys.
 */
public class MilelioGuideScreen extends Screen {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("milelio", "textures/gui/guide_book.png");
    private static final int W = 300;
    private static final int H = 210;
    private static final int LEFT_X = 16;
    private static final int LEFT_W = 126;
    private static final int TEXT_X = 162;
    private static final int TEXT_W = 120;
    private static final int TEXT_TOP = 16;
    private static final int LINES_PER_PAGE = 18;
    private static final int STAGE_X = LEFT_X + LEFT_W / 2;
    private static final int STAGE_Y = 82;
    private static final int ICON_Y = 136;

    /** A block state placed at a position in a showcase scene. */
    private record Placed(Supplier<BlockState> state, float x, float y, float z) {}

    /** What the left page shows: a single spinning item, a block scene, or a multiblock
     *  {@code scene} that can be viewed one Y layer at a time when {@code layered}. */
    private record Showcase(Supplier<? extends ItemLike> item, List<Placed> scene, float scale, boolean layered) {
        static Showcase item(Supplier<? extends ItemLike> item) {
            return new Showcase(item, null, 0, false);
        }
        static Showcase scene(List<Placed> scene, float scale) {
            return new Showcase(null, scene, scale, false);
        }
        static Showcase multiblock(List<Placed> scene, float scale) {
            return new Showcase(null, scene, scale, true);
        }
    }


    private record Chapter(Showcase showcase, List<Supplier<? extends ItemLike>> items) {}

    /** The block's default state, turned to {@code dir} when it has a horizontal facing. */
    private static BlockState facing(Block block, Direction dir) {
        BlockState state = block.defaultBlockState();
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.setValue(BlockStateProperties.HORIZONTAL_FACING, dir) : state;
    }

    /**
     * A 3x3x3 multiblock: the inner block in the centre, the formed controller on the south face,
     * an optional port on the north face, optional glass in the other face centres above the floor,
     * and wall blocks everywhere else.
     */
    private static List<Placed> cube(Supplier<? extends Block> wall, Supplier<? extends Block> glass, Supplier<? extends Block> port, Supplier<? extends Block> controller, Supplier<? extends Block> inside) {
        List<Placed> list = new ArrayList<>();
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                for (int z = 0; z < 3; z++) {
                    // This counts how many coordinates sit on the middle plane. 3 is the core, 2
                    // is a face centre, and 1 or 0 are edges and corners.
                    int centred = (x == 1 ? 1 : 0) + (y == 1 ? 1 : 0) + (z == 1 ? 1 : 0);
                    Supplier<? extends Block> block;
                    if (centred == 3) {
                        block = inside;
                    } else if (x == 1 && y == 1 && z == 2) { // south face center
                        // The controller is shown facing south with FORMED set. trySetValue leaves
                        // the state unchanged if the block lacks that property, so any controller
                        // block can be passed.
                        list.add(new Placed(() -> facing(controller.get(), Direction.SOUTH).trySetValue(AccumulatorControllerBlock.FORMED, true), x, y, z));
                        continue;
                    } else if (x == 1 && y == 1 && z == 0 && port != null) { // north face center
                        block = port;
                    } else if (centred == 2 && glass != null && y != 0) {
                        block = glass;
                    } else {
                        block = wall;
                    }
                    // The lambda needs an effectively final copy of the loop-chosen block.
                    // Suppliers defer get() until render time.
                    Supplier<? extends Block> b = block;
                    list.add(new Placed(() -> b.get().defaultBlockState(), x, y, z));
                }
            }
        }
        return list;
    }

    /** Chapters in reading order; chapter N uses the guide.milelio.N.* lang keys. */
    private static final List<Chapter> CHAPTERS_LIST = List.of(
            // 0 — Start: guide, crystal and tools
            new Chapter(Showcase.item(MilelioItems.OMNI_TOOL), List.of(MilelioItems.GUIDE, MilelioItems.AURORITE_CRYSTAL, MilelioItems.WRENCH, MilelioItems.OMNI_TOOL)),
            // 1 — The first power: heat → energy conduit → cell storage
            new Chapter(Showcase.item(MilelioItems.HEAT_GENERATOR_ITEM),
                    List.of(MilelioItems.HEAT_GENERATOR_ITEM, MilelioItems.BASIC_ENERGY_CONDUIT_ITEM, MilelioItems.BASIC_ENERGY_CELL_ITEM,
                            MilelioItems.RESONANT_BATTERY)),
            // 2 — Renewables: solar and wind
            new Chapter(Showcase.item(MilelioItems.SMALL_WIND_TURBINE_ITEM),
                    List.of(MilelioItems.SOLAR_ARRAY_ITEM, MilelioItems.SOLAR_TRACKER_ITEM, MilelioItems.SMALL_WIND_TURBINE_ITEM, MilelioItems.WIND_TURBINE_ITEM, MilelioItems.LARGE_WIND_TURBINE_ITEM, MilelioItems.HUGE_WIND_TURBINE_ITEM)),
            // 3 — Storage: the three energy cell tiers and their upgrades
            new Chapter(Showcase.scene(List.of(
                    new Placed(() -> MilelioBlocks.BASIC_ENERGY_CELL.get().defaultBlockState(), 0, 0, 0),
                    new Placed(() -> MilelioBlocks.ADVANCED_ENERGY_CELL.get().defaultBlockState(), 1.2F, 0, 0),
                    new Placed(() -> MilelioBlocks.ELITE_ENERGY_CELL.get().defaultBlockState(), 2.4F, 0, 0)), 20),
                    List.of(MilelioItems.BASIC_ENERGY_CELL_ITEM, MilelioItems.ADVANCED_ENERGY_CELL_ITEM, MilelioItems.ELITE_ENERGY_CELL_ITEM, MilelioItems.ADVANCED_CELL_UPGRADE, MilelioItems.ELITE_CELL_UPGRADE,
                            MilelioItems.RESONANT_BATTERY)),
            // 4 — Energy conduit tiers and their upgrades
            new Chapter(Showcase.item(MilelioItems.ELITE_ENERGY_CONDUIT_ITEM), List.of(MilelioItems.BASIC_ENERGY_CONDUIT_ITEM, MilelioItems.ADVANCED_ENERGY_CONDUIT_ITEM, MilelioItems.ELITE_ENERGY_CONDUIT_ITEM, MilelioItems.ADVANCED_CONDUIT_UPGRADE, MilelioItems.ELITE_CONDUIT_UPGRADE,
                    MilelioItems.WRENCH)),
            // 5 — Item conduits
            new Chapter(Showcase.item(MilelioItems.RAPID_ITEM_CONDUIT_ITEM),
                    List.of(MilelioItems.RAPID_ITEM_CONDUIT_ITEM, MilelioItems.WRENCH)),
            // 6 — Processing machines: furnace, crusher and alloy forge, turned toward the reader
            new Chapter(Showcase.scene(List.of(
                    new Placed(() -> facing(MilelioBlocks.AURORITE_FURNACE.get(), Direction.SOUTH), 0, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.CRUSHER.get(), Direction.SOUTH), 1.2F, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.ALLOY_FORGE.get(), Direction.SOUTH), 2.4F, 0, 0)), 20),
                    List.of(MilelioItems.AURORITE_FURNACE_ITEM, MilelioItems.CRUSHER_ITEM, MilelioItems.ALLOY_FORGE_ITEM)),
            // 7 — The upgrades: speed, energy, muffling, range
            new Chapter(Showcase.item(MilelioItems.SPEED_UPGRADE),
                    List.of(MilelioItems.SPEED_UPGRADE, MilelioItems.ENERGY_UPGRADE, MilelioItems.MUFFLING_UPGRADE, MilelioItems.RANGE_UPGRADE)),
            // 8 — The expansion kits: the furnace tiers
            new Chapter(Showcase.scene(List.of(
                    new Placed(() -> facing(MilelioBlocks.AURORITE_FURNACE.get(), Direction.SOUTH), 0, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.ADVANCED_AURORITE_FURNACE.get(), Direction.SOUTH), 1.2F, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.ELITE_AURORITE_FURNACE.get(), Direction.SOUTH), 2.4F, 0, 0)), 20),
                    List.of(MilelioItems.ADVANCED_EXPANSION_KIT, MilelioItems.ELITE_EXPANSION_KIT,
                            MilelioItems.ADVANCED_AURORITE_FURNACE_ITEM, MilelioItems.ELITE_AURORITE_FURNACE_ITEM)),
            // 9 — Digging machines: cobble generator, quarry, item collector
            new Chapter(Showcase.scene(List.of(
                    new Placed(() -> facing(MilelioBlocks.COBBLE_GENERATOR.get(), Direction.SOUTH), 0, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.QUARRY.get(), Direction.SOUTH), 1.2F, 0, 0),
                    new Placed(() -> facing(MilelioBlocks.ITEM_COLLECTOR.get(), Direction.SOUTH), 2.4F, 0, 0)), 20),
                    List.of(MilelioItems.COBBLE_GENERATOR_ITEM, MilelioItems.QUARRY_ITEM, MilelioItems.ITEM_COLLECTOR_ITEM, MilelioItems.RANGE_UPGRADE)),
            // 10 — The accumulator multiblock
            new Chapter(Showcase.multiblock(cube(MilelioBlocks.ACCUMULATOR_CASING, null, null,
                    MilelioBlocks.ACCUMULATOR_CONTROLLER, MilelioBlocks.ACCUMULATOR_CELL), 17),
                    List.of(MilelioItems.ACCUMULATOR_CONTROLLER_ITEM, MilelioItems.ACCUMULATOR_CASING_ITEM, MilelioItems.ACCUMULATOR_CELL_ITEM)),
            // 11 — Aurorite tools and armour
            new Chapter(Showcase.item(MilelioItems.AURORITE_PICKAXE), List.of(MilelioItems.AURORITE_PICKAXE, MilelioItems.AURORITE_SWORD,
                    MilelioItems.AURORITE_HELMET, MilelioItems.AURORITE_CHESTPLATE,
                    MilelioItems.OMNI_TOOL,
                    MilelioMaterials.OSMIUM_STEEL)),
            // 12 — The turbine multiblock and its water supply
            new Chapter(Showcase.multiblock(cube(MilelioBlocks.TURBINE_CASING, MilelioBlocks.CONTAINMENT_GLASS, MilelioBlocks.TURBINE_PORT,
                    MilelioBlocks.TURBINE_CONTROLLER, MilelioBlocks.TURBINE_ROTOR), 17),
                    List.of(MilelioItems.WATER_INTAKE_ITEM, MilelioItems.FLUID_CONDUIT_ITEM,
                            MilelioItems.BOILER_ITEM, MilelioItems.TURBINE_CONTROLLER_ITEM,
                            MilelioItems.TURBINE_CASING_ITEM, MilelioItems.TURBINE_ROTOR_ITEM, MilelioItems.TURBINE_PORT_ITEM)),
            // 13 — The reactor multiblock and its fuel cells
            new Chapter(Showcase.multiblock(cube(MilelioBlocks.REACTOR_CASING, MilelioBlocks.CONTAINMENT_GLASS, MilelioBlocks.REACTOR_PORT, MilelioBlocks.REACTOR_CONTROLLER, MilelioBlocks.FUEL_ROD), 17),
                    List.of(MilelioItems.REACTOR_CONTROLLER_ITEM,
                    MilelioItems.REACTOR_CASING_ITEM, MilelioItems.FUEL_ROD_ITEM, MilelioItems.REACTOR_PORT_ITEM, MilelioItems.CONTAINMENT_GLASS_ITEM,
                    MilelioItems.URANIUM_FUEL_CELL, MilelioItems.DEPLETED_FUEL_CELL)),
            // 14 — The minerals
            new Chapter(Showcase.scene(List.of(
                    new Placed(() -> MilelioMaterials.ORE.get("osmium").get().defaultBlockState(), 0, 0, 0),
                    new Placed(() -> MilelioMaterials.ORE.get("tin").get().defaultBlockState(), 1, 0, 0),
                    // the deepslate ores behind them, then the uranium ore on top
                    new Placed(() -> MilelioMaterials.DEEPSLATE_ORE.get("uranium").get().defaultBlockState(), 0, 0, 1),
                    new Placed(() -> MilelioMaterials.DEEPSLATE_ORE.get("platinum").get().defaultBlockState(), 1, 0, 1),
                    new Placed(() -> MilelioMaterials.ORE.get("uranium").get().defaultBlockState(), 0.5F, 1, 0.5F)), 26),
                    // The uranium chain from ore to dust.
                    List.of(MilelioMaterials.ORE.get("osmium"), MilelioMaterials.ORE.get("tin"), MilelioMaterials.ORE.get("uranium"), MilelioMaterials.RAW.get("uranium"), MilelioMaterials.INGOT.get("uranium"), MilelioMaterials.DUST.get("uranium")))
    );
    /**
     * The catalogue takes the index just past the last text chapter. Adding or removing a chapter
     * shifts it, along with the contents rows and the guide.milelio.N keys.
     */
    private static final int TEXT_CHAPTERS = CHAPTERS_LIST.size();
    /** The catalogue chapter after the text chapters: a grid of every Milelio and material item. */
    private static final int CATALOGUE = TEXT_CHAPTERS;
    public static final int CHAPTERS = TEXT_CHAPTERS + 1;
    private static final int GRID_COLS = 7;
    private static final int GRID_ROWS = 9;
    private static final int GRID_Y = 16;

    /** The title page shows the reactor multiblock as a whole. */
    private static final Showcase TITLE_SHOWCASE = Showcase.scene(
            cube(MilelioBlocks.REACTOR_CASING, MilelioBlocks.CONTAINMENT_GLASS, MilelioBlocks.REACTOR_PORT, MilelioBlocks.REACTOR_CONTROLLER, MilelioBlocks.FUEL_ROD), 15);

    private int chapter = -1;
    private int page;
    private int left;
    private int top;
    private List<FormattedCharSequence> lines = new ArrayList<>();
    private List<ItemStack> pictures = List.of();
    private List<ItemStack> catalogue = List.of();
    /** Clicked item shown in the showcase; {@link ItemStack#EMPTY} shows the chapter model instead. */
    private ItemStack selected = ItemStack.EMPTY;
    /** Multiblock cross-section layer shown in the showcase: 0 = all, n = one horizontal slice. */
    private int layer;

    public MilelioGuideScreen() {
        super(Component.translatable("item.milelio.guide"));
    }

    @Override
    protected void init() {
        // This centres the 300x210 book, clamped at 0 so that on a window smaller than the book it
        // pins to the top-left instead of going off-screen.
        this.left = Math.max(0, (this.width - W) / 2);
        this.top = Math.max(0, (this.height - H) / 2);
        // init() runs again on every resize. Reopening the current chapter re-wraps the text for
        // the current font, but it also resets page, layer and selection to their defaults.
        open(chapter);
    }

    private void open(int c) {
        chapter = c;
        page = 0;
        layer = 0;
        selected = ItemStack.EMPTY;
        if (c < 0 || c == CATALOGUE) { // Title and catalogue have no prose
            lines = List.of();
            pictures = List.of();
            if (c == CATALOGUE) {
                // The catalogue list is built once, on the first visit, and kept for the life of
                // the screen. Order is every Milelio item, then every material item.
                if (catalogue.isEmpty()) {
                    List<ItemStack> all = new ArrayList<>();
                    MilelioItems.ITEMS.getEntries().forEach(h -> all.add(new ItemStack(h.get())));
                    MilelioMaterials.ITEMS.getEntries().forEach(h -> all.add(new ItemStack(h.get())));
                    catalogue = all;
                }
                // Entering the catalogue always preselects its first entry, so the showcase and
                // the detail text are never blank there. This relies on the catalogue holding at
                // least one item.
                selected = catalogue.get(0);
            }
            return;
        }
        // Chapter text as plain text, wrapped to the text column.
        lines = font.split(FormattedText.of(Component.translatable("guide.milelio." + c + ".text").getString()), TEXT_W);
        pictures = CHAPTERS_LIST.get(c).items().stream().map(s -> new ItemStack(s.get())).toList();
    }

    private int pages() {
        if (chapter == CATALOGUE) {
            // Ceiling division over 63 slots per page (7 columns x 9 rows). For example, 130 items
            // gives (130 + 62) / 63 = 3 pages. An empty list still reports 1 page.
            return Math.max(1, (catalogue.size() + GRID_COLS * GRID_ROWS - 1) / (GRID_COLS * GRID_ROWS));
        }
        // The title page is always a single page. A chapter's page count is its wrapped lines over
        // 18 per page, rounded up: 37 lines gives 3 pages, and no text still gives 1.
        return chapter < 0 ? 1 : Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    /** Walks pages across chapter boundaries - the book reads straight through - and refuses past the ends. */
    private void turn(int delta) {
        int p = page + delta;
        if (p < 0) {
            if (chapter < 0) return; // already at the title page
            // open() resets page to 0, so the last page has to be computed after the chapter, and
            // with it pages(), has changed.
            open(chapter - 1);
            // Stepping back into the previous chapter lands on its last page, not its first. This
            // is skipped when the step reached the title page, which has a single page.
            if (chapter >= 0) page = pages() - 1;
        } else if (p >= pages()) {
            if (chapter >= CHAPTERS - 1) return; // end of the book
            open(chapter + 1);
        } else {
            page = p;
        }
        playPageSound();
    }

    private void playPageSound() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }

    private boolean over(double mx, double my, int x, int y, int w, int h) {
        return mx >= left + x && mx < left + x + w && my >= top + y && my < top + y + h;
    }

    /** The page arrows sit in the bottom corners of the right page. */
    private boolean overPrev(double mx, double my) {
        // The previous arrow is only live while there is somewhere to go back to; on the title
        // page, with page 0, it is inactive. renderArrows uses the same condition, so what is
        // drawn matches what can be clicked.
        return over(mx, my, 160, H - 22, 16, 12) && (chapter >= 0 || page > 0);
    }

    private boolean overNext(double mx, double my) {
        // The next arrow disappears only on the last page of the catalogue, which is the final
        // chapter.
        return over(mx, my, W - 32, H - 22, 16, 12) && (chapter < CHAPTERS - 1 || page < pages() - 1);
    }

    private boolean overContentsLink(double mx, double my) {
        return chapter >= 0 && over(mx, my, LEFT_X, H - 22, 70, 12);
    }

    /** The contents-page row under the cursor, if any. */
    private int contentsEntry(double mx, double my) {
        if (chapter >= 0) return -1;
        for (int i = 0; i < CHAPTERS; i++) {
            // Rows are 10 pixels high starting 24 below the book top. That lines up with
            // renderTitlePage's y = TEXT_TOP - 4 + 12 + i * 10 = 24 + i * 10.
            if (over(mx, my, TEXT_X - 2, 24 + i * 10, 124, 10)) return i;
        }
        return -1;
    }

    /** Contents rows, arrows, the contents link, item pictures, catalogue slots and the showcase respond to the left button. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Only button index 0 (left) is handled here; every other button falls through to the
        // default Screen handling. The order of the checks below decides which target wins where
        // hit areas might overlap.
        if (event.button() == 0) {
            int entry = contentsEntry(mx, my);
            if (entry >= 0) {
                open(entry);
                playPageSound();
                return true;
            }
            if (overPrev(mx, my)) { turn(-1); return true; }
            if (overNext(mx, my)) { turn(1); return true; }
            if (overContentsLink(mx, my)) {
                open(-1);
                playPageSound();
                return true;
            }
            int picture = pictureAt(mx, my);
            if (picture >= 0) {
                selected = pictures.get(picture);
                playClick();
                return true;
            }
            int cell = catalogueAt(mx, my);
            if (cell >= 0) {
                selected = catalogue.get(cell);
                playClick();
                return true;
            }
            // Showcase clicks: close the detail first, otherwise cycle multiblock layers.
            if (chapter >= 0 && chapter != CATALOGUE && over(mx, my, LEFT_X + 2, 40, LEFT_W - 4, 88)) {
                // While an item is selected, a showcase click only clears it. Layers advance only
                // when the chapter model is showing and the chapter is a multiblock.
                if (!selected.isEmpty()) selected = ItemStack.EMPTY;
                else if (CHAPTERS_LIST.get(chapter).showcase().layered()) layer = (layer + 1) % 4;
                playClick();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void playClick() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                    net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 0.4F));
        }
    }

    /** The item picture under the cursor, if any. */
    private int pictureAt(double mx, double my) {
        if (chapter < 0 || chapter == CATALOGUE) return -1;
        // Only the first seven chapter items get a slot. Any extras in a chapter's list are
        // neither drawn nor clickable.
        for (int i = 0; i < pictures.size() && i < 7; i++) {
            if (over(mx, my, iconX(i) - left, ICON_Y, 16, 16)) return i;
        }
        return -1;
    }

    /** The catalogue's current-page slot under the cursor, if any. */
    private int catalogueAt(double mx, double my) {
        if (chapter != CATALOGUE) return -1;
        // Floor, not truncation, so that points left of or above the grid give negative cells and
        // are rejected. Truncation would fold -0.5 into cell 0.
        int col = (int) Math.floor((mx - left - TEXT_X) / 18.0);
        int row = (int) Math.floor((my - top - TEXT_TOP) / 18.0);
        if (col < 0 || col >= GRID_COLS || row < 0 || row >= GRID_ROWS) return -1;
        // The catalogue index is its offset within the page plus 63 slots for each earlier page. A
        // slot past the end of the list on the last page maps to no item.
        int index = page * GRID_COLS * GRID_ROWS + row * GRID_COLS + col;
        return index < catalogue.size() ? index : -1;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // O and N turn forward, P and K turn back, and J jumps to the contents. Other keys go to
        // Screen, which keeps Escape closing the screen.
        if (key == GLFW.GLFW_KEY_O || key == GLFW.GLFW_KEY_N) { turn(1); return true; }
        if (key == GLFW.GLFW_KEY_P || key == GLFW.GLFW_KEY_K) { turn(-1); return true; }
        if (key == GLFW.GLFW_KEY_J) { open(-1); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // A negative scrollY, meaning the wheel turned down, moves forward.
            turn(scrollY < 0 ? 1 : -1); // scrolling down reads forward, like turning pages
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Transparent background, then the book texture.
        this.extractTransparentBackground(g);
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, left, top, 0, 0, W, H, W, H);
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (chapter < 0) {
            renderTitlePage(g, mouseX, mouseY);
        } else if (chapter == CATALOGUE) {
            renderCatalogue(g, mouseX, mouseY);
        } else {
            renderChapter(g, mouseX, mouseY);
        }
        renderArrows(g, mouseX, mouseY);
        // An item selected on any page replaces the chapter or title model in the showcase.
        if (!selected.isEmpty()) {
            renderShowcase(g, null, selected);
        } else {
            renderShowcase(g, chapter < 0 ? TITLE_SHOWCASE : CHAPTERS_LIST.get(chapter).showcase(), ItemStack.EMPTY);
        }
        int picture = pictureAt(mouseX, mouseY);
        if (picture >= 0) g.setTooltipForNextFrame(font, pictures.get(picture), mouseX, mouseY);
        int cell = catalogueAt(mouseX, mouseY);
        if (cell >= 0) g.setTooltipForNextFrame(font, catalogue.get(cell), mouseX, mouseY);
    }

    private void centered(net.minecraft.client.gui.GuiGraphicsExtractor g, Component text, int cx, int y, int color) {
        g.text(font, text, left + cx - font.width(text) / 2, top + y, 0xFF000000 | color, false);
    }

    private void renderTitlePage(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // The logo, scaled up, over a one-pixel offset shadow
        g.pose().pushMatrix();
        g.pose().translate(left + STAGE_X, top + 18);
        g.pose().scale(2.2F, 2.2F);
        Component logo = Component.literal("MILELIO");
        g.text(font, logo, -font.width(logo) / 2 + 1, 1, 0xFF9FD8D4, false);
        g.text(font, logo, -font.width(logo) / 2, 0, 0xFF1E5A64, false);
        g.pose().popMatrix();
        centered(g, Component.translatable("guide.milelio.subtitle").withStyle(ChatFormatting.ITALIC), STAGE_X, 42, 0x6A5A40);
        // The contents: one row per chapter, each a link to it.
        centered(g, Component.translatable("guide.milelio.keys"), STAGE_X, H - 34, 0x8A7A60);
        g.text(font, Component.translatable("guide.milelio.contents").withStyle(ChatFormatting.BOLD), left + TEXT_X, top + TEXT_TOP - 4, 0xFF3A2E1E, false);
        int hovered = contentsEntry(mouseX, mouseY);
        for (int i = 0; i < CHAPTERS; i++) {
            int y = top + TEXT_TOP - 4 + 12 + i * 10;
            if (i == hovered) g.fill(left + TEXT_X - 2, y - 1, left + TEXT_X + TEXT_W + 2, y + 10 - 1, 0x3060A0A0);
            // Each row leads with a small icon: the first item of the opening chapter, otherwise
            // the chapter's third item (or its last, if shorter).
            ItemStack icon;
            Component title;
            if (i == CATALOGUE) {
                icon = new ItemStack(MilelioItems.AURORITE_CRYSTAL.get());
                title = Component.translatable("guide.milelio.catalogue.title");
            } else {
                List<Supplier<? extends ItemLike>> items = CHAPTERS_LIST.get(i).items();
                // The opening chapter uses its first item; every other chapter uses item index 2.
                // The min() keeps a chapter with fewer than three items on its last item.
                icon = new ItemStack(items.get(i == 0 ? 0 : Math.min(items.size() - 1, 2)).get());
                title = Component.translatable("guide.milelio." + i + ".title");
            }
            g.pose().pushMatrix();
            g.pose().translate(left + TEXT_X, y - 1);
            g.pose().scale(0.625F, 0.625F);
            g.item(icon, 0, 0);
            g.pose().popMatrix();
            g.text(font, title, left + TEXT_X + 13, y + 1, i == hovered ? 0xFF1E6E7A : 0xFF2A2418, false);
        }
    }

    private int iconX(int i) {
        int count = Math.min(7, pictures.size());
        // The row of up to seven 18-pixel slots is centred on the stage. With 4 items the first
        // slot starts 36 pixels left of STAGE_X.
        return left + STAGE_X - count * 9 + i * 18;
    }

    private void renderChapter(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Component title = Component.translatable("guide.milelio." + chapter + ".title").withStyle(ChatFormatting.BOLD);
        centered(g, title, STAGE_X, 14, 0x1E4E5A);
        String number = Component.translatable("guide.milelio.chapter", chapter + 1).getString();
        centered(g, Component.literal(number), STAGE_X, 26, 0x8A7A60);
        // The item row: up to seven chapter items, the selected one highlighted.
        for (int i = 0; i < pictures.size() && i < 7; i++) {
            int x = iconX(i);
            boolean chosen = ItemStack.isSameItem(selected, pictures.get(i));
            g.fill(x - 1, top + ICON_Y - 1, x + 17, top + ICON_Y + 17, chosen ? 0x5060A0A0 : 0x18402810);
            g.item(pictures.get(i), x, top + ICON_Y);
        }
        // The small hint line: the selected item's name, the multiblock layer shown, or a prompt
        // to pick an item.
        Component hint;
        if (!selected.isEmpty()) hint = selected.getHoverName();
        else hint = CHAPTERS_LIST.get(chapter).showcase().layered()
                ? (layer == 0 ? Component.translatable("guide.milelio.layer_all")
                        : Component.translatable("guide.milelio.layer", layer, 3)) : Component.translatable("guide.milelio.pick_item");
        small(g, hint, STAGE_X, 126, 0x6A5A40);
        int start = page * LINES_PER_PAGE;
        for (int i = 0; i < LINES_PER_PAGE && start + i < lines.size(); i++) {
            g.text(font, lines.get(start + i), left + TEXT_X, top + TEXT_TOP + i * 9, 0xFF2A2418, false);
        }
    }

    private void small(net.minecraft.client.gui.GuiGraphicsExtractor g, Component text, int cx, int y, int color) {
        g.pose().pushMatrix();
        g.pose().translate(left + cx, top + y);
        g.pose().scale(0.75F, 0.75F);
        g.text(font, text, -font.width(text) / 2, 0, 0xFF000000 | color, false);
        g.pose().popMatrix();
    }

    private void renderCatalogue(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY) {
        centered(g, Component.translatable("guide.milelio.catalogue.title").withStyle(ChatFormatting.BOLD), STAGE_X, 14, 0x1E4E5A);
        centered(g, Component.translatable("guide.milelio.catalogue.count", catalogue.size()), STAGE_X, 26, 0x8A7A60);
        // The selected item's bold name, then the rest of its tooltip in small text below the showcase.
        if (!selected.isEmpty()) {
            centered(g, selected.getHoverName().copy().withStyle(ChatFormatting.BOLD), STAGE_X, 132, 0x2A2418);
            List<Component> tip = selected.getTooltipLines(
                    Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
            int y = 143;
            // Tooltip line 0 is the name, already drawn in bold above. Lines stop once y reaches
            // 26 pixels above the book's bottom so they never overrun the contents link row.
            for (int i = 1; i < tip.size() && y < H - 26; i++) { // the first line is the name above
                for (FormattedCharSequence line : font.split(tip.get(i), 168)) {
                    if (y >= H - 26) break;
                    g.pose().pushMatrix();
                    g.pose().translate(left + LEFT_X, top + y);
                    g.pose().scale(0.75F, 0.75F);
                    g.text(font, line, 0, 0, 0xFF5A4C36, false);
                    g.pose().popMatrix();
                    y += 7;
                }
            }
        }
        int start = page * GRID_COLS * GRID_ROWS;
        int hovered = catalogueAt(mouseX, mouseY);
        for (int i = 0; i < GRID_COLS * GRID_ROWS && start + i < catalogue.size(); i++) {
            int x = left + TEXT_X + (i % GRID_COLS) * 18;
            int y = top + TEXT_TOP + (i / GRID_COLS) * 18;
            ItemStack stack = catalogue.get(start + i);
            boolean chosen = ItemStack.isSameItem(stack, selected);
            g.fill(x, y, x + 17, y + 17, chosen ? 0x5060A0A0 : (start + i) == hovered ? 0x3060A0A0 : 0x14402810);
            g.item(stack, x, y);
        }
    }

    private void renderArrows(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Arrow glyphs: highlighted on hover, dimmed at rest.
        int dim = 0xFF8A7A60;
        int brightest = 0xFF1E6E7A;
        if (chapter >= 0 || page > 0) {
            g.text(font, "◀", left + TEXT_X, top + H - 20, overPrev(mouseX, mouseY) ? brightest : dim, false);
        }
        if (chapter < CHAPTERS - 1 || page < pages() - 1) {
            g.text(font, "▶", left + W - 28, top + H - 20, overNext(mouseX, mouseY) ? brightest : dim, false);
        }
        // The page number, centred under the text column, and on every chapter page (the
        // catalogue too) the way back to the contents - bottom-left.
        if (chapter >= 0) {
            boolean link = overContentsLink(mouseX, mouseY);
            g.text(font, Component.translatable("guide.milelio.back_to_contents").withStyle(link ? ChatFormatting.UNDERLINE : ChatFormatting.RESET), left + LEFT_X, top + H - 20, link ? 0xFF1E6E7A : 0xFF6A5A40, false);
            String pageText = (page + 1) + " / " + pages();
            g.text(font, pageText, left + TEXT_X + (TEXT_W - font.width(pageText)) / 2, top + H - 20, dim, false);
        }
    }

    private void renderShowcase(net.minecraft.client.gui.GuiGraphicsExtractor g, Showcase showcase, ItemStack override) {
        if (minecraft == null) {
            return;
        }
        // One revolution every 14 s
        float angle = (Util.getMillis() % 14_000L) / 14_000.0F * 360.0F;
        int cx = left + STAGE_X;
        int cy = top + STAGE_Y;
        if (override.isEmpty() && showcase.scene() != null) {
            // Block scene: find its bounds, then collect the blocks (only the chosen layer, if any).
            float minX = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            float minZ = Float.MAX_VALUE;
            float maxZ = -Float.MAX_VALUE;
            for (Placed p : showcase.scene()) {
                minX = Math.min(minX, p.x());
                maxX = Math.max(maxX, p.x() + 1);
                minY = Math.min(minY, p.y());
                maxY = Math.max(maxY, p.y() + 1);
                minZ = Math.min(minZ, p.z());
                maxZ = Math.max(maxZ, p.z() + 1);
            }
            List<MilelioSceneRenderState.Entry> blocks = new ArrayList<>();
            for (Placed p : showcase.scene()) {
                // Layer n keeps only blocks whose height above the scene's lowest block rounds to
                // n - 1. With layer 2 in a cube whose y runs 0..2, only the y = 1 slice is drawn,
                // but the bounds above still cover the whole scene, so the slice stays centred
                // where the full model sat.
                if (showcase.layered() && layer > 0 && Math.round(p.y() - minY) != layer - 1) continue;
                blocks.add(new MilelioSceneRenderState.Entry(p.state().get(), p.x(), p.y(), p.z()));
            }
            // Size the stage by the scene's diagonal so it fits at any spin angle.
            float extent = (float) Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY) + (maxZ - minZ) * (maxZ - minZ));
            // Half the diagonal times the scale, plus a 4 pixel margin, gives the square's
            // half-size. For the 3x3x3 cube at scale 17 the diagonal is sqrt(27), about 5.196, so
            // r = ceil(17 * 5.196 / 2 + 4) = ceil(48.17) = 49.
            int r = (int) Math.ceil(showcase.scale() * extent / 2 + 4);
            g.submitPictureInPictureRenderState(new MilelioSceneRenderState(blocks, ItemStack.EMPTY, angle, 25, (minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2, null,
                    cx - r, cy - r, cx + r, cy + r, showcase.scale(), g.peekScissorStack()));
        } else {
            ItemStack stack = override.isEmpty() ? new ItemStack(showcase.item().get()) : override;
            // Block items get a larger stage and a different second parameter (25 versus 10) than
            // flat items.
            float size = stack.getItem() instanceof net.minecraft.world.item.BlockItem ? 92 : 62;
            int r = (int) Math.ceil(size * 0.9F);
            g.submitPictureInPictureRenderState(new MilelioSceneRenderState(List.of(), stack, angle, stack.getItem() instanceof net.minecraft.world.item.BlockItem ? 25 : 10, 0, 0, 0, null,
                    cx - r, cy - r, cx + r, cy + r, size, g.peekScissorStack()));
        }

    }

    @Override
    public boolean isPauseScreen() {
        // The guide does not pause the game while it is open.
        return false;
    }

}
