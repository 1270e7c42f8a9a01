/*
 * Client screen for lane machines. It sizes itself from the menu's lane count and draws a
 * background well, one downward progress arrow per lane, an energy gauge and a status dot. It also
 * supplies hover tooltips, side tabs and recipe-viewer click areas. Every figure shown is read
 * from the menu each frame. The only state kept here is the lane and inputs-per-lane counts fixed
 * at construction, plus an energy-rate tracker sampled once per container tick. Drawing adds the
 * x/y screen offset, whereas tooltipAt and recipeAreas pass positions without it.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Lane machine: one progress arrow per lane plus the energy gauge — built on the shared scaffold. */
public class MilelioMachineScreen extends MilelioContainerScreen<MilelioLaneMenu> {

    /**
     * These are ARGB colors with full alpha, indexed in step with STATUS_KEYS: idle, running, no
     * power, redstone, output full. Both arrays must keep the same length and order, because
     * status() clamps using this array's length and then indexes both.
     */
    static final int[] STATUS_COLORS = {0xFFF2B33D, 0xFF4CD27F, 0xFFE5534B, 0xFF4D9BF0, 0xFFF08A3C};
    static final String[] STATUS_KEYS = {"gui.milelio.machine_idle", "gui.milelio.machine_running",
            "gui.milelio.machine_no_power", "gui.milelio.machine_redstone", "gui.milelio.machine_output_full"};

    private final int lanes;
    private final int perLane;
    /**
     * Fed the stored energy every container tick, and read by the gauge tooltip to report a rate.
     */
    private final MilelioRateTracker energyRate = new MilelioRateTracker();

    /** The lane count comes from the menu so one screen serves every size. */
    public MilelioMachineScreen(MilelioLaneMenu menu, Inventory inv, Component title) {
        // The image width grows with the lane count, while the height is the same for every size.
        super(menu, inv, title, MilelioLaneLayout.width(menu.lanes()), MilelioLaneLayout.HEIGHT);
        this.lanes = menu.lanes();
        this.perLane = menu.inputsPerLane();
    }

    @Override protected boolean showInventoryLabel() { return false; }
    @Override protected int headerReserve() { return 12; }

    /**
     * Clamps the menu's status into 0..4, so an unexpected value of 7 shows as output full and -1
     * shows as idle instead of indexing out of bounds.
     */
    private int status() { return Math.max(0, Math.min(STATUS_COLORS.length - 1, this.menu.getStatus())); }

    @Override
    protected void addTabs() {
        settingsTab(() -> press(MilelioLaneMenu.BUTTON_SETTINGS), "gui.milelio.btn_config_hint");
        // The state supplier re-reads the menu each time it is called: it gives 0 while redstone
        // is ignored and 2 otherwise.
        redstoneTab(() -> this.menu.isIgnoringRedstone() ? 0 : 2, "gui.milelio.machine_rs_", () -> press(MilelioLaneMenu.BUTTON_REDSTONE));
        infoTab(this::infoLines);
    }

    private List<Component> infoLines() {
        MilelioLaneMenu m = this.menu;
        List<Component> lines = new java.util.ArrayList<>();
        // The mask drops the alpha byte, because withColor takes a 24-bit RGB value.
        lines.add(Component.translatable(STATUS_KEYS[status()]).withStyle(s -> s.withColor(STATUS_COLORS[status()] & 0xFFFFFF)));
        lines.add(Component.translatable("gui.milelio.usage", m.getUsage()));
        lines.add(Component.translatable("gui.milelio.info_energy",
                MilelioFormat.fe(m.getEnergyStored()), MilelioFormat.fe(m.getMaxEnergyStored())));
        lines.add(Component.translatable("gui.milelio.info_lanes", this.lanes));
        int speedCount = m.upgradeCount(MilelioUpgrades.SPEED), energyCount = m.upgradeCount(MilelioUpgrades.ENERGY);
        // These multipliers are worked out here from upgrade counts rather than read from the
        // machine. With 2 speed and 3 energy upgrades, speed is 1 + 0.5 * 2 = 2.0 and power is (1
        // + 1.2) * (1 - 0.3) = 1.54. The energy factor stops falling at its 0.2 floor from 8
        // energy upgrades on.
        double speed = 1.0 + 0.5 * speedCount;
        double energy = (1.0 + 0.6 * speedCount) * Math.max(0.2, 1.0 - 0.10 * energyCount);
        lines.add(Component.translatable("gui.milelio.info_speed", String.format("%.1f", speed)));
        lines.add(Component.translatable("gui.milelio.info_power", String.format("%.2f", energy)));
        int mufflers = m.upgradeCount(MilelioUpgrades.MUFFLING);
        // The volume falls in integer steps of 100 / MAX_STACK per muffler and reaches 0 at
        // MAX_STACK mufflers. The clamp keeps any larger count at 0.
        lines.add(Component.translatable("gui.milelio.info_volume", Math.max(0, 100 - mufflers * 100 / MilelioUpgrades.MAX_STACK)));
        return lines;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        this.energyRate.sample(this.menu.getEnergyStored());
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // This assumes the menu lays out slots as all lane inputs first, then one output per lane,
        // then everything else. With 3 lanes of 2 inputs, slots 0-5 are inputs, 6-8 are outputs
        // and 9 onward are normal.
        int inputCount = this.lanes * this.perLane;
        if (slot.index < inputCount) return MilelioSlotStyle.INPUT;
        if (slot.index < inputCount + this.lanes) return MilelioSlotStyle.OUTPUT;
        return MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
        // well behind the slots + one arrow per lane
        MilelioGuiDraw.well(g, x + 5, y + 19, MilelioLaneLayout.gaugeX(lanes) - 10, 72);
        int arrowTop = y + MilelioLaneLayout.arrowTop(perLane);
        int arrowH = MilelioLaneLayout.arrowHeight(perLane);
        for (int i = 0; i < lanes; i++) {
            int ax = x + MilelioLaneLayout.columnX(lanes, i) + 8;
            // The menu reports progress as a whole percent from 0 to 100, and the arrow takes a
            // fill fraction.
            MilelioGuiDraw.arrowDown(g, ax, arrowTop, arrowH, this.menu.getProgressPercent(i) / 100.0f);
        }
        int eg = MilelioLaneLayout.gaugeX(lanes);
        MilelioGuiDraw.energyGauge(g, x + eg, y + MilelioLaneLayout.WELL_Y, MilelioLaneLayout.GAUGE_W, MilelioLaneLayout.WELL_H,
                (float) this.menu.getEnergyStored() / Math.max(1, this.menu.getMaxEnergyStored()));
        MilelioGuiDraw.dot(g, x + imageWidth - 12, y + 6, STATUS_COLORS[status()]);
    }

    @Override
    protected List<Component> tooltipAt(int mx, int my) {
        MilelioLaneMenu m = this.menu;
        // This is the same rectangle the gauge is drawn in, minus the screen offset.
        if (over(mx, my, MilelioLaneLayout.gaugeX(lanes), MilelioLaneLayout.WELL_Y, MilelioLaneLayout.GAUGE_W, MilelioLaneLayout.WELL_H)) {
            List<Component> tip = this.energyRate.energyTooltip(m.getEnergyStored(), m.getMaxEnergyStored());
            tip.add(Component.translatable("gui.milelio.usage", m.getUsage()).withStyle(ChatFormatting.GRAY));
            return tip;
        }
        // This 9x9 box around the status dot drawn in drawContents shows the same status text as
        // the info tab, plus the usage line.
        if (over(mx, my, imageWidth - 14, 4, 9, 9))
            return List.of(Component.translatable(STATUS_KEYS[status()]).withStyle(s -> s.withColor(STATUS_COLORS[status()] & 0xFFFFFF)),
                    Component.translatable("gui.milelio.usage", m.getUsage()).withStyle(ChatFormatting.GRAY));
        int arrowTop = MilelioLaneLayout.arrowTop(perLane);
        for (int i = 0; i < lanes; i++) {
            // Each lane's hover box starts 2 pixels into its column and is 12 pixels wide.
            int ax = MilelioLaneLayout.columnX(lanes, i) + 2;
            if (over(mx, my, ax, arrowTop, 12, MilelioLaneLayout.arrowHeight(perLane)))
                return List.of(
                        Component.translatable("gui.milelio.lane_progress", i + 1, m.getProgressPercent(i)),
                        Component.translatable("gui.milelio.show_recipes").withStyle(ChatFormatting.DARK_GRAY));
        }
        // Returns null when the pointer is over none of the gauge, the dot or the arrows.
        return null;
    }

    /**
     * Only one area is returned whatever the lane count, so a click over any lane's arrow maps to
     * the menu's single recipe kind.
     */
    @Override
    public List<int[]> recipeAreas() {
        // Area over the lane arrows (x, y, width, height) plus the menu's recipe kind.
        int sx = MilelioLaneLayout.startX(lanes);
        // Each lane column is COLUMN_STEP pixels wide, so the area spans COLUMN_STEP * lanes - 1,
        // which leaves off the trailing gap.
        return List.of(new int[]{sx, MilelioLaneLayout.arrowTop(perLane),
                MilelioLaneLayout.COLUMN_STEP * lanes - 1, MilelioLaneLayout.arrowHeight(perLane), this.menu.recipeKind()});
    }
}
