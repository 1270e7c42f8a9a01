package com.milelio.core;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The Energy Cell screen: a vertical charge gauge, a readout of fill,
 * stored energy, capacity and flow rate, plus config and redstone tabs.
 */
public class EnergyCellScreen extends MilelioContainerScreen<EnergyCellMenu> {

    private static final int BAT_X = 56;
    private static final int BAT_Y = 22;
    private static final int BAT_W = 38;
    private static final int BAT_H = 50;

    private final MilelioRateTracker rate = new MilelioRateTracker();

    public EnergyCellScreen(EnergyCellMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void addTabs() {
        // Button 0 asks the server to open the config menu; button 1 cycles the redstone mode.
        settingsTab(() -> press(0), "gui.milelio.cell_config_hint");
        redstoneTab(() -> menu.redstoneMode(), "gui.milelio.cell_rs_", () -> press(1));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Samples the synced stored energy every tick so the flow readout reflects its change per
        // tick.
        rate.sample(menu.getEnergyStored());
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // Indices 0 to 3 are the cell's slots in SLOTS order: two charge, then two discharge; the
        // rest belong to the player.
        if (slot.index < 2) return MilelioSlotStyle.CHARGE;
        return slot.index < 4 ? MilelioSlotStyle.DISCHARGE : MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // Well behind the battery slots.
        MilelioGuiDraw.well(g, x + 5, y + 20, 42, 52);

        int stored = menu.getEnergyStored();
        // Clamped to 1 so an unsynced or zero capacity cannot divide by zero.
        int max = Math.max(1, menu.getMaxEnergyStored());
        float fraction = (float) stored / max;

        // The gauge with its terminal cap on top.
        MilelioGuiDraw.roundRect(g, x + BAT_X + BAT_W / 2 - 6, y + BAT_Y - 3, 12, 4, 0xFF3B444F);
        MilelioGuiDraw.energyGauge(g, x + BAT_X, y + BAT_Y, BAT_W, BAT_H, fraction);
        // Capacity ticks at every fifth.
        for (int s = 1; s < 5; s++) {
            // Splits the inner gauge height into fifths; with a height of 50 the ticks land 9, 19,
            // 28 and 38 pixels below its top inner edge.
            int sy = y + BAT_Y + 1 + s * (BAT_H - 2) / 5;
            g.fill(x + BAT_X + 1, sy, x + BAT_X + BAT_W - 1, sy + 1, 0x50101418);
        }
        MilelioGuiDraw.icon(g, MilelioGuiDraw.ICON_BOLT, x + BAT_X + BAT_W / 2 - 8, y + BAT_Y + BAT_H / 2 - 8);

        // The readout well.
        MilelioGuiDraw.well(g, x + 100, y + 20, 71, 52);

        int bigX = x + 105;
        MilelioGuiDraw.scaled(g, font, Component.literal(Math.round(fraction * 100) + "%"), bigX, y + 24, 1.5f, 0xFFE9EEF3);
        MilelioGuiDraw.text(g, font, MilelioFormat.fe(stored), bigX, y + 40, 0xFFE9EEF3);
        MilelioGuiDraw.text(g, font,
                Component.translatable("gui.milelio.of_capacity", MilelioFormat.fe(max)), bigX, y + 50, 0xFF6C7783);

        double perTick = rate.perTick();
        long flow = Math.round(perTick);
        // Rates that round to 0 read as steady rather than as plus or minus zero.
        if (flow == 0) {
            MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.flow_steady"), bigX, y + 61, 0xFF6C7783);
        } else {
            String sign = flow > 0 ? "+" : "-";
            MilelioGuiDraw.text(g, font, sign + MilelioFormat.fe(Math.abs(flow)) + "/t",
                    bigX, y + 61, flow > 0 ? 0xFF4CD27F : 0xFFE5534B);
        }
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        // Covers the gauge including its cap, which sits 3 pixels above it, plus the readout well.
        if (over(mouseX, mouseY, BAT_X, BAT_Y - 3, BAT_W, BAT_H + 3) || over(mouseX, mouseY, 100, 20, 71, 52)) {
            return rate.energyTooltip(menu.getEnergyStored(), menu.getMaxEnergyStored());
        }
        // Null means no tooltip here.
        return null;
    }
}
