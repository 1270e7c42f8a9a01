/*
 * Draws the boiler screen from the menu's synced values: a flame sized by remaining over total
 * burn time, a boiling or idle chip with the steam rate, time left, and water and steam gauges.
 * Each client tick samples the steam amount into a rate tracker that the steam tooltip reads.
 * Tooltips depend on which gauge or the flame box is hovered, and that flame box is also
 * registered as the area for fuel recipe lookup.
 */
package com.milelio.core;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.material.Fluids;

/**
 * Boiler screen: three fuel wells, the burn flame, a chip showing
 * whether it is boiling, and the water and steam gauges.
 */
public class BoilerScreen extends MilelioContainerScreen<BoilerMenu> {

    /**
     * Offsets from the GUI origin; drawContents and the tooltipAt hit tests both use them.
     */
    static final int WATER_X = 128;
    static final int STEAM_X = 150;
    private static final int TANK_Y = 20;
    private static final int TANK_W = 19;
    private static final int TANK_H = 60;

    /** Samples the steam level each tick for the net rate tooltip. */
    private final MilelioRateTracker steamRate = new MilelioRateTracker();

    public BoilerScreen(BoilerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Sampling once per client tick gives the tracker a fixed interval between readings.
        steamRate.sample(getMenu().steam());
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // The first three menu slots are the fuel slots.
        return slot.index < BoilerMenu.FUEL_SLOTS.length ? MilelioSlotStyle.FUEL : MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        BoilerMenu boiler = getMenu();

        // Recess behind the fuel slots.
        MilelioGuiDraw.well(g, x + 5, y + 20, 61, 26);

        int burn = boiler.burnRemaining();
        // Warm fill while fuel remains, dark fill otherwise.
        MilelioGuiDraw.well(g, x + 70, y + 22, 22, 22, burn > 0 ? 0xFF3A2216 : 0xFF161B21);
        if (burn > 0) {
            // Flame height out of 16 px with a minimum of 2; 1,000 of 4,000 gives 4 px, and
            // Math.max(1, ...) avoids dividing by a zero total.
            int h = Math.max(2, 16 * burn / Math.max(1, boiler.burnTotal()));
            MilelioGuiDraw.iconFromBottom(g, MilelioGuiDraw.ICON_FLAME, x + 73, y + 25, h);
        }

        // Boiling status and the resulting steam rate.
        boolean boiling = boiler.isBoiling();
        MilelioGuiDraw.chip(g, font, x + 5, y + 49, 118,
                boiling ? 0xFFF08A3C : 0xFF7A8591,
                Component.translatable(boiling ? "gui.milelio.boiler_boiling" : "gui.milelio.boiler_idle"));
        // Shows 50 while boiling and 0 otherwise.
        MilelioGuiDraw.text(g, font,
                Component.translatable("gui.milelio.steam_rate", boiling ? BoilerBlockEntity.STEAM_PER_TICK : 0), x + 6, y + 64, 0xFFA3AEBA);

        // Burn time left, right-aligned with a flame glyph.
        if (burn > 0) {
            // Fuel ticks / 4 gives boiling ticks and / 20 gives seconds, so 4,000 becomes 50 s.
            String left = MilelioRateTracker.duration(burn / 4 / 20);
            // Right-aligns the text at x + 123, with the glyph 10 px to its left.
            int left_x = x + 123 - font.width(left);
            MilelioGuiDraw.glyph(g, MilelioGuiDraw.FLAME, left_x - 10, y + 63, 0xFFF08A3C);
            MilelioGuiDraw.text(g, font, left, left_x, y + 64, 0xFF6C7783);
        }

        MilelioGuiDraw.fluidGauge(g, x + WATER_X, y + TANK_Y, TANK_W, TANK_H,
                Fluids.WATER, boiler.water(), boiler.capacity());
        MilelioGuiDraw.fluidGauge(g, x + STEAM_X, y + TANK_Y, TANK_W, TANK_H,
                MilelioFluids.STEAM.get(), boiler.steam(), boiler.capacity());
    }

    @Override
    protected java.util.List<Component> tooltipAt(int mouseX, int mouseY) {
        BoilerMenu boiler = getMenu();
        // Hit tests take GUI-relative coordinates.
        if (over(mouseX, mouseY, WATER_X, TANK_Y, TANK_W, TANK_H)) {
            return java.util.List.of(Component.translatable("gui.milelio.tank_water",
                    String.format("%,d", boiler.water()), String.format("%,d", boiler.capacity())));
        }
        if (over(mouseX, mouseY, STEAM_X, TANK_Y, TANK_W, TANK_H)) {
            // Steam amount plus its sampled net rate.
            java.util.List<Component> lines = new java.util.ArrayList<>();
            lines.add(Component.translatable("gui.milelio.tank_steam",
                    String.format("%,d", boiler.steam()), String.format("%,d", boiler.capacity())));
            lines.addAll(steamRate.rateLines(boiler.steam(), boiler.capacity(), "gui.milelio.net_rate_mb"));
            return lines;
        }
        if (over(mouseX, mouseY, 70, 22, 22, 22)) {
            // Fuel ticks burn at 4 per tick, 20 ticks per second.
            return java.util.List.of(
                    Component.translatable("gui.milelio.burn_left", boiler.burnRemaining() / 4 / 20),
                    Component.translatable("gui.milelio.show_fuels").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        // Null when no tooltip region is hovered.
        return null;
    }

    @Override
    public java.util.List<int[]> recipeAreas() {
        // The last value, RECIPES_FUEL, is passed with the flame area to the recipe lookup.
        return java.util.List.of(new int[]{70, 22, 22, 22, RECIPES_FUEL});
    }
}
