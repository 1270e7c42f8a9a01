package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Per-connection transfer rules: one tab per direction (colored by its connection mode, tooltip names the
 * attached block), the transfer-mode cycle button, the redstone behavior, the attached block strip and the
 * whitelist/blacklist mode with its clear action. The filter slots sit in the panel along the bottom.
 * Widget labels are refreshed every container tick.
 */
public class ItemConduitScreen extends MilelioContainerScreen<ItemConduitMenu> {
    private static final int TAB_X = 5;
    private static final int TAB_Y = 19;
    private static final int TAB_W = 26;
    private static final int TAB_H = 14;
    private static final int TAB_STEP = 28;

    private final MilelioButton[] sides = new MilelioButton[6];
    private MilelioButton modeButton;
    private MilelioButton redstoneButton;
    private MilelioButton listButton;

    public ItemConduitScreen(ItemConduitMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 222);
    }

    @Override
    protected void init() {
        super.init();
        for (Direction d : Direction.values()) {
            int id = d.ordinal();
            // Tab x positions step by 28 from 5, so the six tabs (26 wide) sit at x=5, 33, 61, 89,
            // 117 and 145, with 2 pixels between them; the last ends at 171, inside the 176-wide
            // panel.
            sides[id] = button(TAB_X + id * TAB_STEP, TAB_Y, TAB_W, TAB_H,
                Component.empty(), () -> press(id));
        }
        // Button ids 0-5 select a side; 6-9 are mode, redstone, list mode and clear.
        modeButton = button(5, 56, 166, 15, Component.empty(), () -> press(ItemConduitMenu.BUTTON_MODE));
        redstoneButton = button(5, 73, 166, 15, Component.empty(), () -> press(ItemConduitMenu.BUTTON_REDSTONE))
            .tip(Component.translatable("gui.milelio.conn_rs_desc"));
        listButton = button(5, 90, 118, 13, Component.empty(), () -> press(ItemConduitMenu.BUTTON_LIST));
        button(125, 90, 46, 13, Component.translatable("gui.milelio.conn_clear"),
                () -> press(ItemConduitMenu.BUTTON_CLEAR))
            .danger().tip(Component.translatable("gui.milelio.conn_clear_desc"));
        // Labels are filled once here so the first frame doesn't show the empty components the
        // buttons were built with.
        refresh();
    }

    /** Refresh the widget labels every tick so they follow the synced menu state. */
    @Override
    protected void containerTick() {
        super.containerTick();
        refresh();
    }

    // ============================== Layout helpers ==============================

    private Component sideName(Direction d) {
        return Component.translatable("direction.milelio." + d.getName());
    }

    private ItemStack attachedItem(Direction side) {
        if (minecraft != null && minecraft.level != null && menu.hasNeighbor(side)) {
            // The icon comes from the block's item form; a block with no item gives an empty
            // stack, and the strip then leaves out the icon.
            return new ItemStack(minecraft.level.getBlockState(menu.conduitPos().relative(side)).getBlock());
        }
        return ItemStack.EMPTY;
    }

    private Component attachedName(Direction side) {
        if (minecraft != null && minecraft.level != null && menu.hasNeighbor(side)) {
            return minecraft.level.getBlockState(menu.conduitPos().relative(side)).getBlock().getName();
        }
        return Component.translatable("gui.milelio.conn_nothing");
    }

    /** Sync the tabs and buttons to the current menu state — run every container tick. */
    private void refresh() {
        Direction selected = menu.selectedSide();
        for (Direction d : Direction.values()) {
            ItemConduitBlockEntity.Connection connection = menu.connection(d);
            // Sides with no neighbor get a fixed gray, whatever their connection mode's color is.
            int color = menu.hasNeighbor(d) ? connection.color : 0x8A8A8A;
            MilelioButton tab = sides[d.ordinal()];
            Component shortName = Component.translatable("gui.milelio.side_short." + d.getName());
            // Only the selected tab is underlined; the color is the same either way, so the mode
            // stays readable on every tab.
            tab.setMessage(d == selected
                ? shortName.copy().withStyle(s -> s.withColor(color).withUnderlined(true))
                : shortName.copy().withStyle(s -> s.withColor(color)));
            // The tooltip is rebuilt every tick, so a block placed or removed next to the conduit
            // shows up without reopening the screen.
            tab.setTooltip(Tooltip.create(Component.empty()
                .append(sideName(d)).append(": ").append(attachedName(d)).append("\n")
                .append(Component.translatable(connection.translationKey())
                    .withStyle(s -> s.withColor(connection.color)))));
        }
        Direction sel = selected;
        ItemConduitBlockEntity.Connection connection = menu.connection(sel);
        modeButton.setMessage(Component.translatable("gui.milelio.conn_mode",
            Component.translatable(connection.translationKey()).withStyle(s -> s.withColor(connection.color))));
        // Each connection key must have a sibling key ending in "_desc", or the tooltip shows the
        // raw key.
        modeButton.setTooltip(Tooltip.create(Component.translatable(connection.translationKey() + "_desc")));
        redstoneButton.setMessage(Component.translatable("gui.milelio.conn_redstone",
            Component.translatable("gui.milelio.conn_rs_" + menu.redstoneMode(sel))));
        boolean blacklist = menu.isBlacklist(sel);
        listButton.setMessage(Component.translatable(
            blacklist ? "gui.milelio.conn_blacklist" : "gui.milelio.conn_whitelist"));
        listButton.setTooltip(Tooltip.create(Component.translatable(
            blacklist ? "gui.milelio.conn_blacklist_desc" : "gui.milelio.conn_whitelist_desc")));
    }

    // ============================== Rendering ==============================

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        return menu.isFilterSlot(slot.index) ? MilelioSlotStyle.FILTER : MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        Direction selected = menu.selectedSide();

        // Selected-side indicator: a plate behind the active tab.
        int tx = x + TAB_X + selected.ordinal() * TAB_STEP;
        // The plate is 1 pixel larger on each side than the tab, so it shows as a border around
        // it.
        MilelioGuiDraw.roundRect(g, tx - 1, y + TAB_Y - 1, TAB_W + 2, TAB_H + 2, 0xFF3CC8D6);

        // The attached-block strip: the neighbor's icon and name for the selected side.
        MilelioGuiDraw.well(g, x + 4, y + 35, 168, 19);
        ItemStack neighbor = attachedItem(selected);
        int contentX = x + 9;
        if (!neighbor.isEmpty()) {
            g.item(neighbor, x + 6, y + 37);
            // The text moves right only when an icon is drawn; with no icon it starts at x+9.
            contentX = x + 26;
        }
        Component shown = Component.empty()
            .append(sideName(selected)).append(": ").append(attachedName(selected));
        MilelioGuiDraw.text(g, font,
            MilelioGuiDraw.fit(font, shown.getString(), x + 168 - contentX), contentX, y + 41, 0xFFE9EEF3);

        // The filter panel well; blacklist mode tints it red.
        boolean blacklist = menu.isBlacklist(selected);
        // The well starts 3 pixels above FILTER_Y, just above the filter slots.
        MilelioGuiDraw.well(g, x + 4, y + ItemConduitMenu.FILTER_Y - 3, 168, 22,
            blacklist ? 0xFF241819 : 0xFF162019);
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        if (hoveredSlot != null && menu.isFilterSlot(hoveredSlot.index)) {
            return List.of(
                Component.translatable("gui.milelio.conn_filter_hint").withStyle(ChatFormatting.GRAY));
        }
        // A null result means no tooltip from this screen.
        return null;
    }
}
