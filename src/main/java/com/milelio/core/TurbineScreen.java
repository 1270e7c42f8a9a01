/*
 * Client screen for the turbine menu. Each tick, containerTick feeds the menu's energy reading
 * into a rate tracker, and the tooltip over the energy gauge reads from that tracker. drawContents
 * draws a steam gauge on the left and an energy gauge on the right. In the centre it draws a
 * formed/not-formed chip and a panel. When the structure size is positive, the panel lists size,
 * rotors, flow and FE per tick. Otherwise it shows three wrapped instruction lines.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Menu GUI da turbina a vapor. Mostra steam in ingresso, energia in output e status
 * (formed/dimensione/rotori/portata).
 */
public class TurbineScreen extends MilelioContainerScreen<TurbineMenu> {

    /**
     * Shared by drawContents and tooltipAt, so the gauge drawings and their hover boxes stay
     * aligned.
     */
    private static final int GAUGE_Y = 20;
    private static final int GAUGE_H = 84;

    /**
     * Keeps energy samples across ticks so the energy tooltip can report a rate.
     */
    private final MilelioRateTracker energyRate = new MilelioRateTracker();

    public TurbineScreen(TurbineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 110);
    }

    @Override
    protected boolean showInventoryLabel() {
        return false;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The synced int is read as unsigned, so values above Integer.MAX_VALUE do not turn
        // negative.
        energyRate.sample(Integer.toUnsignedLong(menu.energy()));
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        TurbineMenu m = menu;

        // === Gauge ingresso vapore (sin) + energia (dx) === //
        MilelioGuiDraw.fluidGauge(g, x + 6, y + GAUGE_Y, 18, GAUGE_H,
                MilelioFluids.STEAM.get(), m.steam(), m.steamCapacity());
        // Fill fraction is energy over capacity, for example 500 / 1000 gives 0.5. Math.max(1L,
        // ...) avoids dividing by zero, so a zero capacity draws an empty gauge.
        MilelioGuiDraw.energyGauge(g, x + 152, y + GAUGE_Y, 18, GAUGE_H,
                Integer.toUnsignedLong(m.energy()) / (float) Math.max(1L, Integer.toUnsignedLong(m.energyCapacity())));

        // === Status pannel al centro === //
        int size = m.size();
        // A size of 0 means the structure is not formed, so the size alone picks which panel is
        // drawn.
        boolean formed = size > 0;
        MilelioGuiDraw.chip(g, this.font, x + 28, y + 20, 120,
                formed ? 0xFF4CD27F : 0xFFE5534B,
                Component.translatable(formed ? "gui.milelio.acc_formed" : "gui.milelio.acc_not_formed"));
        MilelioGuiDraw.well(g, x + 28, y + 36, 120, 68);

        if (formed) {
            int flow = m.flow();
            // acc_size gets the same size for all three arguments. The rotor line shows rotors
            // times STEAM_PER_ROTOR, and the large figure below is flow times FE_PER_MB.
            Component[] lines = new Component[]{
                    Component.translatable("gui.milelio.acc_size", size, size, size),
                    Component.translatable("gui.milelio.turbine_rotors", m.rotors(),
                            String.format("%,d", m.rotors() * TurbineBlockEntity.STEAM_PER_ROTOR)),
                    Component.translatable("gui.milelio.turbine_flow", String.format("%,d", flow)),
            };
            for (int i = 0; i < lines.length; i++) {
                // Rows sit 12 px apart, at y+41, y+53 and y+65, which leaves y+81 for the scaled
                // energy figure.
                MilelioGuiDraw.text(g, this.font, lines[i], x + 33, y + 41 + i * 12, 0xFFA3AEBA);
            }
            // Big energy number (1.5× scale, accent colour).
            MilelioGuiDraw.scaled(g, this.font,
                    Component.translatable("gui.milelio.fe_per_tick", String.format("%,d", flow * TurbineBlockEntity.FE_PER_MB)),
                    x + 33, y + 81, 1.5f, 0xFF4CD27F);
        } else {
            // Form-it-first instruction block when the turbine isn't formed.
            for (int i = 0; i < 3; i++) {
                // Keys turbine_howto_0 to turbine_howto_2 are each wrapped to 112 px and placed 21
                // px apart.
                g.textWithWordWrap(this.font,
                        Component.translatable("gui.milelio.turbine_howto_" + i),
                        x + 33, y + 40 + i * 21, 112, 0xFFA3AEBA);
            }
        }
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        TurbineMenu m = menu;
        // Offsets match the gauges drawn at x+6 and x+152 in drawContents.
        if (over(mouseX, mouseY, 6, GAUGE_Y, 18, GAUGE_H)) {
            return List.of(Component.translatable("gui.milelio.tank_steam",
                    String.format("%,d", m.steam()), String.format("%,d", m.steamCapacity())));
        }
        if (over(mouseX, mouseY, 152, GAUGE_Y, 18, GAUGE_H)) {
            return energyRate.energyTooltip(Integer.toUnsignedLong(m.energy()),
                    Integer.toUnsignedLong(m.energyCapacity()));
        }
        // Returns null when the pointer is over neither gauge.
        return null;
    }
}
