package com.milelio.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared base for Milelio's container screens. Draws the themed panel and
 * styled slots, and owns the {@link MilelioTab tab} framework (collapsible
 * tabs on the left/right edges, toggled by clicking).
 *
 * <p>Subclasses override {@link #drawContents} (content above the panel),
 * {@link #addTabs} (the side tabs) and/or {@link #extractLabels}; screens with
 * recipe pages override {@link #recipeAreas}.
 */
public abstract class MilelioContainerScreen<T extends AbstractContainerMenu>
        extends AbstractContainerScreen<T> {

    // Recipe category ids.
    public static final int RECIPES_SMELTING = 0;
    public static final int RECIPES_CRUSHING = 1;
    public static final int RECIPES_ALLOYING = 2;
    public static final int RECIPES_FUEL = 3;

    /** Open tabs, remembered across reopenings of the same screen class. */
    private static final Set<String> OPEN_TABS = new HashSet<>();

    private final List<MilelioTab> tabs = new ArrayList<>();
    private long lastFrame;
    private int inventoryLeft = -1;
    private int inventoryTop = -1;

    protected MilelioContainerScreen(T menu, Inventory inventory, Component title,
                                     int imageWidth, int imageHeight) {
        super(menu, inventory, title, imageWidth, imageHeight);
    }

    @Override
    protected void init() {
        super.init();
        // Keep the panel from starting off screen.
        leftPos = Math.max(0, leftPos);
        topPos = Math.max(0, topPos);
        // init() runs again on resize, so tabs are cleared before addTabs() registers them anew.
        tabs.clear();
        // Bounding box of the player-inventory slots, for the section label.
        inventoryLeft = -1;
        inventoryTop = -1;
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory) {
                // -1 marks "no inventory slot seen yet"; the result is the top-left corner over
                // all player-inventory slots.
                inventoryLeft = inventoryLeft < 0 ? slot.x : Math.min(inventoryLeft, slot.x);
                inventoryTop = inventoryTop < 0 ? slot.y : Math.min(inventoryTop, slot.y);
            }
        }
        addTabs();
        // Restore open tabs without animating them open again.
        for (MilelioTab tab : tabs) {
            // Openness is set straight to its end value so a tab restored from OPEN_TABS shows
            // fully open on the first frame.
            tab.openness = OPEN_TABS.contains(tabKey(tab)) ? 1f : 0f;
        }
    }

    /** Register this screen's tabs with {@link #addTab}. Default: none. */
    protected void addTabs() {
    }

    /** Register a tab — call from {@link #addTabs}; returns it for chaining. */
    protected MilelioTab addTab(MilelioTab tab) {
        tabs.add(tab);
        return tab;
    }

    private String tabKey(MilelioTab tab) {
        // Keys are scoped by the screen's simple class name, so the same tab id on different
        // screens is remembered separately.
        return getClass().getSimpleName() + ":" + tab.id;
    }

    private boolean isOpen(MilelioTab tab) {
        // A tab without lines can never count as open, whatever key is in OPEN_TABS.
        return tab.lines != null && OPEN_TABS.contains(tabKey(tab));
    }

    @Override
    public final void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Layout runs before drawing so sizes and positions match this frame's animation; tab hit
        // tests elsewhere use the last laid-out bounds.
        layoutTabs();
        for (MilelioTab tab : tabs) {
            // Tabs are drawn before the panel so the overlapping edge is covered by it.
            drawTab(g, tab, tab.contains(mouseX, mouseY));
        }
        MilelioGuiDraw.panel(g, leftPos, topPos, imageWidth, imageHeight);
        MilelioGuiDraw.header(g, leftPos, topPos, imageWidth);
        drawContents(g, leftPos, topPos, mouseX, mouseY);
        // Custom surface for each active slot, styled by slotStyle.
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                drawSlot(g, slot);
            }
        }
    }

    /** Draw widgets (progress bars, flame, energy, …) above the panel. */
    protected void drawContents(GuiGraphicsExtractor g, int left, int top, int mouseX, int mouseY) {
    }

    //region Slot nomenclature

    /**
     * How a slot should present itself: its accent colour, the hint glyph
     * shown while empty, and its tooltip key.
     */
    protected MilelioSlotStyle slotStyle(Slot slot) {
        return MilelioSlotStyle.NORMAL;
    }

    private void drawSlot(GuiGraphicsExtractor g, Slot slot) {
        MilelioSlotStyle style = slotStyle(slot);
        int sx = leftPos + slot.x;
        int sy = topPos + slot.y;
        MilelioGuiDraw.slot(g, sx, sy, style.accent);
        // Faded hint glyph while nothing is in the slot.
        if (style.hint != null && !slot.hasItem()) {
            MilelioGuiDraw.glyphCentered(g, style.hint, sx, sy, 16, 16,
                    MilelioGuiDraw.withAlpha(style.accent, 104));
        }
    }

    /**
     * The standard labels: the title, shortened to leave room for
     * {@link #headerReserve()}, and the player-inventory label.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // 16 pixels of margin plus any header control width are kept clear of the title.
        String title = MilelioGuiDraw.fit(font, this.title.getString(), imageWidth - 16 - headerReserve());
        g.text(font, title, 12, 5, 0xFFE9EEF3, false);
        // The label sits 10 pixels above the top inventory row; it is skipped when there are no
        // inventory slots (-1) or no room above them.
        if (showInventoryLabel() && inventoryTop >= 10) {
            g.text(font, playerInventoryTitle, inventoryLeft, inventoryTop - 10, 0xFF6C7783, false);
        }
    }

    /**
     * Width taken from the title's right edge for a header control — keeps
     * the title from sliding underneath it.
     */
    protected int headerReserve() {
        return 0;
    }

    /**
     * Whether the section label over the player inventory is drawn.
     */
    protected boolean showInventoryLabel() {
        return true;
    }
    //endregion

    //region Tabs

    /**
     * Animate openness and stack the tabs down the panel's edges in
     * registration order. Left tabs extend leftwards from {@code leftPos};
     * right tabs sit against the panel's right edge.
     */
    private void layoutTabs() {
        long now = Util.getMillis();
        // The first frame after construction snaps straight to the target; after that, openness
        // moves by elapsed time over 140 ms and is capped at 1, so a stalled frame finishes the
        // animation instead of overshooting. At 70 ms since the last frame, step is 0.5.
        float step = lastFrame == 0L ? 1f : Math.min(1f, (now - lastFrame) / 140f);
        lastFrame = now;
        int leftY = topPos + 4;
        int rightY = topPos + 4;
        for (MilelioTab tab : tabs) {
            float target = isOpen(tab) ? 1f : 0f;
            if (tab.openness < target) {
                tab.openness = Math.min(target, tab.openness + step);
            } else if (tab.openness > target) {
                tab.openness = Math.max(target, tab.openness - step);
            }
            // Smoothstep easing, 3t² − 2t³: 0 and 1 map to themselves and 0.5 maps to 0.5, with
            // zero slope at both ends.
            float ease = tab.openness * tab.openness * (3f - 2f * tab.openness);
            int fullW = 24;
            int fullH = 22;
            if (tab.lines != null && ease > 0f) {
                List<Component> lines = tab.lines.get();
                int textW = tab.title == null ? 0 : font.width(tab.title.get()) + 28;
                for (Component line : lines) {
                    textW = Math.max(textW, font.width(line) + 14);
                }
                // Open width is at least the 24-pixel collapsed width and at most 170, whatever
                // the line or title width. A title 100 wide gives 128; a 200-wide line gives 214,
                // which is capped to 170.
                fullW = Math.max(fullW, Math.min(170, textW));
                // The 22-pixel header plus 10 pixels per line plus 4 of padding; three lines give
                // 56.
                fullH = 22 + lines.size() * 10 + 4;
            }
            tab.w = 24 + Math.round((fullW - 24) * ease);
            tab.h = 22 + Math.round((fullH - 22) * ease);
            if (tab.side == MilelioTab.Side.RIGHT) {
                tab.x = leftPos + imageWidth - 3;
                tab.y = rightY;
                // Each tab on a side sits 1 pixel below the previous one, so a tab opening pushes
                // the ones under it down.
                rightY += tab.h + 1;
            } else {
                // Left tabs grow leftwards, so x moves with the width while the 3 pixels nearest
                // the panel stay overlapped with it.
                tab.x = leftPos + 3 - tab.w;
                tab.y = leftY;
                leftY += tab.h + 1;
            }
        }
    }

    private void drawTab(GuiGraphicsExtractor g, MilelioTab tab, boolean hover) {
        // Dark outline behind the tab body.
        MilelioGuiDraw.roundRect(g, tab.x, tab.y, tab.w, tab.h, 0xFF07090C);

        MilelioGuiDraw.body(g, tab.x + 1, tab.y + 1, tab.w - 2, tab.h - 2,
                hover ? 0xFF3A4350 : 0xFF2D343E, 0xFF1F252C);
        // Accent stripe along the tab's outer edge.
        int stripe = tab.side == MilelioTab.Side.RIGHT ? tab.x + tab.w - 3 : tab.x + 1;
        g.fill(stripe, tab.y + 2, stripe + 2, tab.y + tab.h - 2, tab.color);

        int ix = tab.iconX();
        int iy = tab.y + 3;
        ItemStack stack = tab.item == null ? ItemStack.EMPTY : tab.item.get();
        if (!stack.isEmpty()) {
            g.item(stack, ix, iy);
        } else if (tab.glyph != null) {
            MilelioGuiDraw.glyphCentered(g, tab.glyph, ix, iy, 16, 16,
                    hover ? 0xFFFFFFFF : MilelioGuiDraw.withAlpha(tab.color, 255));
        }
        // Text appears only past 60% openness and is scissored to the tab's inner rect, so it is
        // clipped while the tab is still growing.
        if (tab.lines != null && tab.openness > 0.6f) {
            g.enableScissor(tab.x + 1, tab.y + 1, tab.x + tab.w - 1, tab.y + tab.h - 1);
            // Right tabs offset the title past the 3-pixel panel overlap and the 21-pixel icon
            // column.
            int tx = tab.side == MilelioTab.Side.RIGHT ? tab.x + 3 + 21 : tab.x + 6;
            if (tab.title != null) {
                g.text(font, tab.title.get(), tx, tab.y + 7, MilelioGuiDraw.withAlpha(tab.color, 255), false);
            }
            int ly = tab.y + 22;
            int lx = tab.side == MilelioTab.Side.RIGHT ? tab.x + 3 + 4 : tab.x + 6;
            for (Component line : tab.lines.get()) {
                g.text(font, line, lx, ly, 0xFFA3AEBA, false);
                ly += 10;
            }
            g.disableScissor();
        }
    }
    //endregion

    //region Recipe viewer integration

    /**
     * Areas taken by the side tabs outside the main panel, for a recipe
     * viewer to keep clear of.
     */
    public List<Rect2i> extraAreas() {
        List<Rect2i> areas = new ArrayList<>();
        for (MilelioTab tab : tabs) {
            areas.add(new Rect2i(tab.x, tab.y, tab.w, tab.h));
        }
        return areas;
    }

    /**
     * Rectangles that should host recipe viewer pages. Empty by default.
     */
    public List<int[]> recipeAreas() {
        return List.of();
    }
    //endregion

    //region Input

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Only the left button (0) toggles tabs; other buttons fall through to the normal container
        // handling even over a tab.
        if (event.button() == 0) {
            for (MilelioTab tab : tabs) {
                if (tab.contains(mouseX, mouseY)) {
                    clickSound();
                    // An action takes precedence over the info panel; a tab with both never opens.
                    if (tab.action != null) {
                        tab.action.run();
                    } else if (tab.lines != null) {
                        String key = tabKey(tab);
                        // Clicking an open tab closes it; clicking a closed one first closes every
                        // same-side tab, including other screens' keys only if they share this
                        // class's ids.
                        if (!OPEN_TABS.remove(key)) {
                            // Only one tab per side is open at a time.
                            for (MilelioTab other : tabs) {
                                if (other.side == tab.side) {
                                    OPEN_TABS.remove(tabKey(other));
                                }
                            }
                            OPEN_TABS.add(key);
                        }
                    }
                    // The click is consumed once a tab is hit, even if the tab has neither an
                    // action nor lines.
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        // A click on a tab sticking outside the panel must not count as outside, or it would be
        // treated as dropping the carried stack.
        for (MilelioTab tab : tabs) {
            if (tab.contains(mouseX, mouseY)) {
                return false;
            }
        }
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop);
    }
    //endregion

    //region Tooltips

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Tab, region and slot-style tooltips, only when nothing is carried
        // and no filled slot is hovered.
        if (menu.getCarried().isEmpty() && (hoveredSlot == null || !hoveredSlot.hasItem())) {
            List<Component> tip = hoverTooltip(mouseX, mouseY);
            if (tip != null && !tip.isEmpty()) {
                g.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
            }
        }
    }

    /**
     * Tooltip for what is under the mouse: tabs first, then the screen's own
     * regions, then the hovered slot's style name.
     */
    private List<Component> hoverTooltip(int mouseX, int mouseY) {
        for (MilelioTab tab : tabs) {
            if (tab.contains(mouseX, mouseY)) {
                // Past 5% openness the expanded panel shows the text, so no tooltip is added.
                if (tab.lines != null && tab.openness > 0.05f) {
                    return null; // the panel itself is the presentation
                }
                if (tab.tooltip != null) {
                    return tab.tooltip.get();
                }
                return tab.title == null ? null : List.of(tab.title.get());
            }
        }
        List<Component> own = tooltipAt(mouseX, mouseY);
        if (own != null) {
            return own;
        }
        if (hoveredSlot != null) {
            MilelioSlotStyle style = slotStyle(hoveredSlot);
            if (style.tooltipKey != null) {
                return List.of(Component.translatable(style.tooltipKey));
            }
        }
        return null;
    }

    /**
     * Custom screens: tooltip content for a non-tab hover region, or null to
     * fall through to slot names.
     */
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        return null;
    }

    /**
     * Extra lines appended under a hovered slot's item tooltip, or null for
     * none.
     */
    protected List<Component> slotExtraTooltip(Slot slot) {
        return null;
    }

    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> lines = super.getTooltipFromContainerItem(stack);
        // The extra lines are appended to a copy; the list from super is returned untouched when
        // there is nothing to add.
        List<Component> extra = hoveredSlot == null ? null : slotExtraTooltip(hoveredSlot);
        if (extra == null || extra.isEmpty()) {
            return lines;
        }
        List<Component> all = new ArrayList<>(lines);
        all.addAll(extra);
        return all;
    }
    //endregion

    //region Helpers for subclasses

    /** Whether {@code mouseX/mouseY} is inside a panel-relative rectangle. */
    protected boolean over(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open bounds: the right and bottom edges are outside.
        return mouseX >= leftPos + x && mouseX < leftPos + x + w
                && mouseY >= topPos + y && mouseY < topPos + y + h;
    }

    protected void clickSound() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    /** Sends a menu button click with this id to the server. */
    protected void press(int id) {
        // Does nothing when there is no client game mode, such as before a level is joined.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /** Adds a MilelioButton at panel-relative coordinates as a widget. */
    protected MilelioButton button(int x, int y, int w, int h, Component text, Runnable onPress) {
        return addRenderableWidget(new MilelioButton(leftPos + x, topPos + y, w, h, text, b -> onPress.run()));
    }

    /**
     * A back button in the header's top-right corner that sends
     * {@code buttonId} to the server.
     */
    protected MilelioButton backButton(int buttonId) {
        return button(imageWidth - 44, 3, 40, 11, Component.translatable("gui.milelio.back"), () -> press(buttonId))
                .glyph(MilelioGuiDraw.BACK);
    }

    /** A right-side gear tab that runs {@code open} when clicked. */
    protected MilelioTab settingsTab(Runnable open, String hintKey) {
        return addTab(new MilelioTab("settings", MilelioTab.Side.RIGHT, 0xFF3CC8D6)
                .glyph(MilelioGuiDraw.GEAR)
                .tooltip(() -> List.of(
                        Component.translatable("gui.milelio.btn_config"),
                        Component.translatable(hintKey).withStyle(ChatFormatting.GRAY)))
                .action(open));
    }

    /**
     * The redstone-control tab: its icon and tooltip show the current mode,
     * and each click runs {@code cycle}.
     */
    protected MilelioTab redstoneTab(IntSupplier mode, String modeKeyPrefix, Runnable cycle) {
        return addTab(new MilelioTab("redstone", MilelioTab.Side.RIGHT, 0xFFE5534B)
                .item(() -> new ItemStack(switch (mode.getAsInt()) {
                    case 1 -> Items.REDSTONE;
                    case 2 -> Items.REDSTONE_TORCH;
                    default -> Items.GUNPOWDER;
                }))
                .tooltip(() -> List.of(
                        Component.translatable("gui.milelio.redstone_tab"),
                        Component.translatable(modeKeyPrefix + mode.getAsInt()).withStyle(ChatFormatting.RED),
                        Component.translatable("gui.milelio.click_to_cycle").withStyle(ChatFormatting.DARK_GRAY)))
                .action(cycle));
    }

    /** The standard left-side info tab, remembered open across reopenings. */
    protected MilelioTab infoTab(Supplier<List<Component>> lines) {
        return addTab(new MilelioTab("info", MilelioTab.Side.LEFT, 0xFF4D9BF0)
                .glyph(MilelioGuiDraw.INFO)
                .title(() -> Component.translatable("gui.milelio.info_tab"))
                .lines(lines));
    }
    //endregion
}
