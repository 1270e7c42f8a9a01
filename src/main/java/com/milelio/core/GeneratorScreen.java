/*
 * Draws a solar or wind generator panel from values the menu syncs: current output against peak
 * output, a status code and stored energy. Each client tick samples stored energy into a rate
 * tracker, whose history then feeds the energy gauge tooltip. Slot indices 0 and 1 get the charge
 * and discharge slot styles. Tooltips are picked by mouse region, with the gauge checked before
 * the output panel, and null is returned outside both.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The Generator panel: an output readout with a bar against the peak output,
 * a status chip, and the energy gauge on the right.
 */
public class GeneratorScreen extends MilelioContainerScreen<GeneratorMenu> {
    /**
     * STATUS_KEYS and STATUS_COLORS are parallel arrays indexed by the menu's status code, so they
     * must keep the same length and order.
     */
    private static final String[] STATUS_KEYS = {
            "gui.milelio.status_running", "gui.milelio.status_redstone",
            "gui.milelio.status_no_sky", "gui.milelio.status_night"};
    private static final int[] STATUS_COLORS = {0xFF4CD27F, 0xFF4D9BF0, 0xFFE5534B, 0xFFA77BF3};

    private final MilelioRateTracker rate = new MilelioRateTracker();

    public GeneratorScreen(GeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Sampling stored energy once per tick gives the tracker the history behind the gauge
        // tooltip.
        rate.sample(menu.getEnergyStored());
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // Styling keys on the menu slot index, so it depends on the menu adding its charge and
        // discharge slots first.
        return switch (slot.index) {
            case 0 -> MilelioSlotStyle.CHARGE;
            case 1 -> MilelioSlotStyle.DISCHARGE;
            default -> MilelioSlotStyle.NORMAL;
        };
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // ---- Output readout panel (x 5..148, y 20..52) ----------------------
        MilelioGuiDraw.well(g, x + 5, y + 20, 143, 32);
        MilelioGuiDraw.well(g, x + 9, y + 24, 22, 22, 0xFF1D4F5A);
        // The icon choice depends only on isSolar, so anything not solar shows the wind icon.
        MilelioGuiDraw.icon(g, menu.isSolar() ? MilelioGuiDraw.ICON_SUN : MilelioGuiDraw.ICON_WIND, x + 12, y + 27);

        int output = menu.getCurrentOutput();
        // Clamping the peak to at least 1 avoids dividing by zero; for example output 30 with peak
        // 120 gives percent Math.round(2500f / 100) = 25 and a bar fraction of 0.25.
        int peak = Math.max(1, menu.getPeakOutput());
        int percent = Math.round(100f * output / peak);

        MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.fe_per_tick",
                String.format("%,d", output)), x + 36, y + 24, 0xFFE9EEF3);
        MilelioGuiDraw.textRight(g, font, Component.literal(percent + "%"), x + 144, y + 24,
                0xFF6C7783);

        // Current output vs the peak output.
        MilelioGuiDraw.hbar(g, x + 36, y + 37, 108, 9, (float) output / peak,
                0xFF2E9B5E, 0xFF8BF0A0);

        // ---- Status chip ----------------------------------------------------
        int code = Math.max(0, Math.min(STATUS_KEYS.length - 1, menu.getStatusCode()));
        // The code was clamped into 0..3 just above, so an out-of-range status such as 7 shows
        // entry 3 and -1 shows entry 0 instead of throwing.
        MilelioGuiDraw.chip(g, font, x + 5, y + 58, 96, STATUS_COLORS[code],
                Component.translatable(STATUS_KEYS[code]));

        MilelioGuiDraw.well(g, x + 104, y + 56, 44, 24);

        // ---- Energy gauge --------------------------------------------------
        MilelioGuiDraw.energyGauge(g, x + 152, y + 20, 18, 60,
                (float) menu.getEnergyStored() / Math.max(1, menu.getMaxEnergyStored()));
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        // Hit areas are panel-relative and reuse the drawn rectangles' offsets, so moving a drawn
        // element means updating the matching numbers here.
        if (over(mouseX, mouseY, 152, 20, 18, 60)) {
            return rate.energyTooltip(menu.getEnergyStored(), menu.getMaxEnergyStored());
        }
        if (over(mouseX, mouseY, 5, 20, 143, 32)) {
            // The production line multiplies output by 20L, giving a per-second figure at 20 ticks
            // a second, and the long keeps a large output from overflowing int.
            return List.of(
                    Component.translatable("gui.milelio.production", menu.getCurrentOutput(),
                            menu.getPeakOutput()),
                    Component.translatable("gui.milelio.peak", String.format("%,d", menu.getPeakOutput()))
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.milelio.production_tooltip",
                            menu.getCurrentOutput() * 20L)
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.milelio.generator_connections")
                            .withStyle(ChatFormatting.DARK_GRAY));
        }
        return null;
    }
}
