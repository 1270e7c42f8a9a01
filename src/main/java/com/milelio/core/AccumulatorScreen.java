/*
 * Draws the accumulator menu: a formed or not-formed chip, then either size, cell and rate text or
 * three how-to lines, and below them an energy readout with a per-tick trend and a fill bar.
 * containerTick feeds the synced energy into a MilelioRateTracker, and both drawContents and
 * tooltipAt read the trend from it. Energy and capacity are widened as unsigned values before any
 * arithmetic.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AccumulatorScreen extends MilelioContainerScreen<AccumulatorMenu> {
    /**
     * Fed only from containerTick, so its per-tick figures depend on that sampling cadence.
     */
    private final MilelioRateTracker rate = new MilelioRateTracker();

    public AccumulatorScreen(AccumulatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 110);
    }

    @Override
    protected boolean showInventoryLabel() {
        return false;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        rate.sample(Integer.toUnsignedLong(menu.getEnergy()));
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        int size = menu.getSize();
        // Same rule as the block entity: size 0 means not formed.
        boolean formed = size > 0;
        MilelioGuiDraw.chip(g, font, x + 6, y + 21, 100, formed ? 0xFF4CD27F : 0xFFE5534B,
                Component.translatable(formed ? "gui.milelio.acc_formed" : "gui.milelio.acc_not_formed"));

        MilelioGuiDraw.well(g, x + 5, y + 37, 166, 33);
        if (formed) {
            MilelioGuiDraw.textRight(g, font,
                    Component.translatable("gui.milelio.acc_size", size, size, size),
                    x + 170, y + 23, 0xFFA3AEBA);
            MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.acc_cells", menu.getCells()),
                    x + 10, y + 42, 0xFFE9EEF3);
            MilelioGuiDraw.text(g, font,
                    Component.translatable("gui.milelio.acc_rate", String.format("%,d", AccumulatorBlockEntity.TRANSFER)),
                    x + 10, y + 55, 0xFF6C7783);
        } else {
            // Draws lines acc_howto_0 to acc_howto_2, each trimmed by fit to 158 pixels and placed
            // 10 pixels apart.
            for (int i = 0; i < 3; i++) {
                MilelioGuiDraw.text(g, font,
                        MilelioGuiDraw.fit(font, Component.translatable("gui.milelio.acc_howto_" + i).getString(), 158),
                        x + 9, y + 40 + i * 10, 0xFFA3AEBA);
            }
        }

        long energy = Integer.toUnsignedLong(menu.getEnergy());
        // Clamped to at least 1 so the fill fraction never divides by zero while unformed, when
        // capacity is 0.
        long cap = Math.max(1, Integer.toUnsignedLong(menu.getCapacity()));
        MilelioGuiDraw.text(g, font, MilelioFormat.fe(energy) + " / " + MilelioFormat.fe(cap), x + 7, y + 75,
                0xFFE9EEF3);
        double perTick = rate.perTick();
        // Trends under half a unit per tick are hidden; for example, 0.4 would round to 0 and show
        // no sign.
        if (Math.abs(perTick) >= 0.5) {
            long rounded = Math.round(perTick);
            MilelioGuiDraw.textRight(g, font,
                    Component.literal((rounded > 0 ? "+" : "-") + MilelioFormat.fe(Math.abs(rounded)) + "/t"),
                    x + 170, y + 75, rounded > 0 ? 0xFF4CD27F : 0xFFE5534B);
        }
        MilelioGuiDraw.hbar(g, x + 5, y + 86, 166, 16, (float) energy / cap, 0xFFE0702A, 0xFFFFD45E);
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        // This region covers both the energy text and the bar beneath it.
        if (over(mouseX, mouseY, 5, 72, 166, 30)) {
            return rate.energyTooltip(Integer.toUnsignedLong(menu.getEnergy()),
                    Integer.toUnsignedLong(menu.getCapacity()));
        }
        // The how-to tooltip applies only while unformed, over the same well area those lines are
        // drawn in.
        if (menu.getSize() <= 0 && over(mouseX, mouseY, 5, 37, 166, 33)) {
            return List.of(Component.translatable("gui.milelio.acc_howto_0"),
                    Component.translatable("gui.milelio.acc_howto_1"),
                    Component.translatable("gui.milelio.acc_howto_2"));
        }
        return null;
    }
}
