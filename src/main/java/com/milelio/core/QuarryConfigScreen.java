/*
 * Draws the quarry settings screen on the client. init adds the back, redstone, silk-touch and
 * restart buttons, and each one sends its QuarryConfigMenu id through press. The redstone label
 * and the silk toggle state come from the menu's synced values, so they change only after the
 * server reports the new state. The readout shows area, speed and cost from that same data, and
 * the upgrade slots get their own style and a tooltip chosen by slot index.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class QuarryConfigScreen extends MilelioContainerScreen<QuarryConfigMenu> {
    /**
     * Looked up by upgrade slot index (0–2) in tooltipAt, so it needs one entry for each index
     * that isUpgradeSlot accepts.
     */
    private static final String[] UPGRADE_KEYS = {
        "tooltip.milelio.upgrade_speed",
        "tooltip.milelio.upgrade_energy",
        "tooltip.milelio.upgrade_range",
    };

    private MilelioButton redstoneButton;

    public QuarryConfigScreen(QuarryConfigMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, Component.translatable("gui.milelio.quarry_settings"),
            176, 166);
    }

    @Override
    protected int headerReserve() {
        return 46; // title + the three upgrade slots
    }

    @Override
    protected void init() {
        super.init();
        backButton(QuarryConfigMenu.BUTTON_BACK);
        // Starts with an empty label, which refresh fills in from the synced redstone mode.
        redstoneButton = button(70, 20, 101, 16, Component.empty(),
            () -> press(QuarryConfigMenu.BUTTON_REDSTONE))
            .tip(Component.translatable("gui.milelio.quarry_rs_desc"));
        button(70, 39, 101, 16, Component.translatable("gui.milelio.quarry_silk"),
            () -> press(QuarryConfigMenu.BUTTON_SILK))
            .toggle(() -> menu.isSilkTouch()).tip(Component.translatable("gui.milelio.quarry_silk_desc"));
        button(70, 58, 101, 16, Component.translatable("gui.milelio.quarry_restart"),
            () -> press(QuarryConfigMenu.BUTTON_RESTART))
            .tip(Component.translatable("gui.milelio.quarry_restart_desc"));
        refresh();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Refreshing every tick lets the label follow the mode once the server's change arrives
        // through the synced data.
        refresh();
    }

    private void refresh() {
        // The key suffix is the raw mode number: mode 2 (the quarry's default) picks conn_rs_2.
        redstoneButton.setMessage(Component.translatable("gui.milelio.conn_redstone",
            Component.translatable("gui.milelio.conn_rs_" + menu.redstoneMode())));
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        return menu.isUpgradeSlot(slot.index) ? MilelioSlotStyle.UPGRADE : MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        MilelioGuiDraw.well(graphics, x + 4, y + 18, 62, 24);
        MilelioGuiDraw.well(graphics, x + 4, y + 44, 62, 28);
        int area = menu.areaSize();
        // Area is passed twice for an N×N label: one range upgrade gives radius 6, so 13×13. Cost
        // is grouped in the default locale, so 1500 shows as 1,500 in English.
        Component[] lines = new Component[] {
            Component.translatable("gui.milelio.quarry_area", area, area),
            Component.translatable("gui.milelio.quarry_speed",
                String.format("%.1f", menu.blocksPerSecond())),
            Component.translatable("gui.milelio.quarry_cost", String.format("%,d", menu.energyPerBlock())),
        };
        for (int i = 0; i < lines.length; i++) {
            // Lines sit 8 px apart at 0.75 scale. Only the area line uses the full text colour and
            // the rest are dimmed.
            MilelioGuiDraw.scaled(graphics, font, lines[i],
                x + 8, y + 48 + i * 8, 0.75f, i == 0 ? MilelioGuiDraw.TEXT : MilelioGuiDraw.TEXT_DIM);
        }
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        if (hoveredSlot != null && menu.isUpgradeSlot(hoveredSlot.index)) {
            return List.of(
                Component.translatable("gui.milelio.upgrade_slot"),
                Component.translatable(UPGRADE_KEYS[hoveredSlot.index]).withStyle(ChatFormatting.GRAY));
        }
        return null;
    }
}
