package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The Heat Generator panel: a burn-flame gauge that shrinks as the loaded fuel
 * item burns, an FE/t and "burn left" readout, the status chip, and the energy
 * gauge on the right. The flame gauge doubles as a recipe area.
 */
public class HeatGeneratorScreen extends MilelioContainerScreen<HeatGeneratorMenu> {

    private final MilelioRateTracker rate = new MilelioRateTracker();

    public HeatGeneratorScreen(HeatGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        rate.sample(menu.getEnergyStored());
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        return switch (slot.index) {
            case 0 -> MilelioSlotStyle.CHARGE;
            case 1 -> MilelioSlotStyle.DISCHARGE;
            // Indices 2 to 4 are the fuel slots, added after the two battery slots in the menu.
            case 2, 3, 4 -> MilelioSlotStyle.FUEL; // the three side-by-side fuel slots
            default -> MilelioSlotStyle.NORMAL;
        };
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // ---- Fuel slot backdrop ----------------------------------------------
        MilelioGuiDraw.well(g, x + 5, y + 20, 61, 26);

        // At least 1 so a zero or unsynced total cannot divide by zero.
        int total = Math.max(1, menu.getBurnTimeTotal());
        int remaining = menu.getBurnTimeRemaining();
        boolean burning = remaining > 0;
        // Flame gauge; also the recipe area (see recipeAreas).
        MilelioGuiDraw.well(g, x + 70, y + 22, 22, 22, burning ? 0xFF3A2216 : 0xFF161B21);
        if (burning) {
            // The flame shrinks toward the gauge's bottom edge as fuel time runs out.
            int fill = 16 * remaining / total;
            MilelioGuiDraw.iconFromBottom(g, MilelioGuiDraw.ICON_FLAME, x + 73, y + 25, Math.max(2, fill));
        }

        // ---- Readout ----------------------------------------------------------
        MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.fe_per_tick",
                burning ? menu.getFePerTick() : 0), x + 97, y + 25, 0xFFE9EEF3);
        if (burning) {
            MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.burn_left",
                    remaining / 20), x + 97, y + 35, 0xFF6C7783);
        }

        // ---- Status chip ------------------------------------------------------
        MilelioGuiDraw.chip(g, font, x + 5, y + 58, 96,
                burning ? 0xFFF08A3C : 0xFF7A8591,
                Component.translatable(burning ? "gui.milelio.heat_burning" : "gui.milelio.heat_idle"));

        // Backdrop for the charge/discharge slots.
        MilelioGuiDraw.well(g, x + 104, y + 56, 44, 24);

        // ---- Energy gauge ----------------------------------------------------
        MilelioGuiDraw.energyGauge(g, x + 152, y + 20, 18, 60,
                (float) menu.getEnergyStored() / Math.max(1, menu.getMaxEnergyStored()));
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        if (over(mouseX, mouseY, 152, 20, 18, 60)) {
            return rate.energyTooltip(menu.getEnergyStored(), menu.getMaxEnergyStored());
        }
        // Must match the recipe area rectangle below and the drawn flame gauge.
        if (over(mouseX, mouseY, 70, 22, 22, 22)) {
            int remaining = menu.getBurnTimeRemaining();
            boolean burning = remaining > 0;
            return List.of(
                    Component.translatable(burning ? "gui.milelio.heat_burning" : "gui.milelio.heat_idle"),
                    Component.translatable("gui.milelio.burn_left", remaining / 20)
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.milelio.show_fuels").withStyle(ChatFormatting.DARK_GRAY));
        }
        return null;
    }

    /** The flame gauge is the recipe area. */
    @Override
    public List<int[]> recipeAreas() {
        // x, y, width, height of the flame gauge; the fifth value is passed as is to the recipe
        // lookup.
        return List.of(new int[] {70, 22, 22, 22, RECIPES_FUEL});
    }
}
