/*
 * Draws the reactor's control panel and sends its button presses through the menu. Every value
 * shown is read from ReactorMenu, not from the block entity. init builds the rate, toggle and
 * scram buttons, and refresh keeps the toggle's label in step with the menu's active flag, both at
 * init and on every container tick. drawContents paints the temperature bar, the water and steam
 * tanks, a status panel and the burn-rate readout. tooltipAt maps the same panel-relative
 * rectangles to tooltips, so an element moved in one place must be moved in the other.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.material.Fluids;

// GUI screen for the reactor menu.
public class ReactorScreen extends MilelioContainerScreen<ReactorMenu> {
    /**
     * Left edges of the three vertical gauges, each 14 pixels wide and 18 apart; drawContents and
     * tooltipAt share them so the drawn bars and their hover areas line up.
     */
    private static final int TEMP_X = 50;
    private static final int WATER_X = 68;
    private static final int STEAM_X = 86;
    private static final int GAUGE_Y = 19;
    private static final int GAUGE_H = 56;

    /**
     * Lamp and status-text colours indexed by the menu's status value, each with a full alpha
     * byte; the status is clamped into 0..7 first, so any value outside that range reuses the
     * first or last entry.
     */
    private static final int[] STATUS_COLORS = {
        0xFF7A8591, 0xFF4CD27F, 0xFFF2B33D, 0xFFF2B33D, 0xFF4D9BF0, 0xFFE5534B,
        0xFFE5534B, 0xFFE5534B
    };

    /**
     * Kept so refresh can relabel it; refresh dereferences it, so it has to be assigned before the
     * refresh call at the end of init.
     */
    private MilelioButton toggleButton;

    public ReactorScreen(ReactorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 186);
    }

    @Override
    protected void init() {
        super.init();
        Component rateHint = Component.translatable("gui.milelio.reactor_rate_hint");
        // Shift picks the larger step; the menu side decides what each id means.
        button(104, 60, 14, 14, Component.empty(),
                () -> press(Minecraft.getInstance().hasShiftDown() ? ReactorMenu.BUTTON_LESS : ReactorMenu.BUTTON_LESS_FINE))
            .glyph(MilelioGuiDraw.MINUS).tip(rateHint);
        // The minus button at 104 and this plus at 157 sit either side of the burn-rate well,
        // which spans 119 to 156.
        button(157, 60, 14, 14, Component.empty(),
                () -> press(Minecraft.getInstance().hasShiftDown() ? ReactorMenu.BUTTON_MORE : ReactorMenu.BUTTON_MORE_FINE))
            .glyph(MilelioGuiDraw.PLUS).tip(rateHint);
        toggleButton = button(50, 78, 60, 14, Component.empty(), () -> press(ReactorMenu.BUTTON_TOGGLE));
        button(114, 78, 57, 14, Component.translatable("gui.milelio.reactor_scram"), () -> press(ReactorMenu.BUTTON_SCRAM))
            .danger().tip(Component.translatable("gui.milelio.reactor_scram_desc"));
        // Labels the toggle at once, so it is not blank until the first container tick.
        refresh();
    }

    @Override
    protected void addTabs() {
        redstoneTab(() -> menu.redstoneMode(), "gui.milelio.conn_rs_", () -> press(ReactorMenu.BUTTON_REDSTONE));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Relabels the toggle every tick because the active flag can change while the screen stays
        // open.
        refresh();
    }

    private void refresh() {
        toggleButton.setMessage(Component.translatable(
            menu.isActive() ? "gui.milelio.reactor_stop" : "gui.milelio.reactor_start"));
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // Fuel is tested first, so an index the menu reports as both fuel and waste is styled as
        // input.
        if (menu.isFuelSlot(slot.index)) return MilelioSlotStyle.INPUT;
        return menu.isWasteSlot(slot.index) ? MilelioSlotStyle.OUTPUT : MilelioSlotStyle.NORMAL;
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // fuel well with a slim temperature bar
        MilelioGuiDraw.well(g, x + 4, y + 18, 44, 58);
        // Heat is normalised against MAX_TEMP degrees and capped at 1, so the bar and colour blend
        // stop changing above that.
        float heat = Math.min(1, menu.temperature() / (float) ReactorBlockEntity.MAX_TEMP);
        MilelioGuiDraw.gauge(g, x + TEMP_X, y + GAUGE_Y, 14, GAUGE_H, heat,
            MilelioGuiDraw.lerpColor(0xFFFFC857, 0xFFFF4A3A, heat),
            MilelioGuiDraw.lerpColor(0xFFE07A2A, 0xFFB01E1E, heat), 0xFFFFE6D0);
        // marker line across the temperature bar
        int mark = y + GAUGE_Y + GAUGE_H - 1 - 45;
        // The mark sits 45 pixels above the gauge's bottom row, which with GAUGE_Y 19 and GAUGE_H
        // 56 is y + 29; the fill reaches one pixel past each side of the 14-wide bar.
        g.fill(x + TEMP_X - 1, mark, x + TEMP_X + 15, mark + 1, 0xFFFF4030);
        // water + steam tanks
        MilelioGuiDraw.fluidGauge(g, x + WATER_X, y + GAUGE_Y, 14, GAUGE_H, Fluids.WATER, menu.water(), menu.tankCapacity());
        MilelioGuiDraw.fluidGauge(g, x + STEAM_X, y + GAUGE_Y, 14, GAUGE_H, MilelioFluids.STEAM.get(), menu.steam(), menu.tankCapacity());
        // status panel: lamp + short status, rod count, steam output and fuel use
        MilelioGuiDraw.well(g, x + 104, y + GAUGE_Y, 67, 38);
        // Clamping keeps the colour lookup and the translation key in range: a status of -1
        // becomes 0, and 9 becomes 7.
        int status = Math.max(0, Math.min(STATUS_COLORS.length - 1, menu.status()));
        MilelioGuiDraw.dot(g, x + 108, y + GAUGE_Y + 4, STATUS_COLORS[status]);
        Component statusText = Component.literal(MilelioGuiDraw.fit(font,
            Component.translatable("gui.milelio.reactor_status_" + status).getString(), 72));
        MilelioGuiDraw.scaled(g, font, statusText, x + 116, y + GAUGE_Y + 4, 0.75f, STATUS_COLORS[status]);
        // A size above zero shows rods, steam rate and a fuel bar; at zero the panel shows wrapped
        // how-to text instead.
        if (menu.size() > 0) {
            Component[] lines = {
                Component.translatable("gui.milelio.reactor_rods_short", menu.rods()),
                Component.translatable("gui.milelio.mb_per_tick", String.format("%,d", menu.steamRate()))
            };
            for (int i = 0; i < lines.length; i++) {
                Component line = Component.literal(MilelioGuiDraw.fit(font, lines[i].getString(), 80));
                MilelioGuiDraw.scaled(g, font, line, x + 108, y + GAUGE_Y + 13 + i * 8, 0.75f, 0xFFA3AEBA);
            }
            // Permille becomes a 0..1 fraction for the bar, so 250 fills a quarter of it.
            MilelioGuiDraw.hbar(g, x + 107, y + 49, 61, 5, menu.fuelUsedPermille() / 1000f, 0xFF3FA34D, 0xFF9BF06A);
        } else {
            // The push and pop bracket the 0.75 scale so it does not carry into later drawing; the
            // wrap width of 80 scaled units covers 60 screen pixels.
            g.pose().pushMatrix(); g.pose().translate(x + 108, y + GAUGE_Y + 12); g.pose().scale(0.75f, 0.75f);
            g.textWithWordWrap(font, Component.translatable("gui.milelio.reactor_howto"), 0, 0, 80, 0xFFA3AEBA);
            g.pose().popMatrix();
        }
        MilelioGuiDraw.well(g, x + 119, y + 60, 37, 14);
        MilelioGuiDraw.textCentered(g, font, Component.literal(menu.burnRate() + "%"), x + 138, y + 63, 0xFFF2B33D);
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        // Checks run in order and the first matching rectangle wins, so the slot tooltips further
        // down only show outside every panel area.
        if (over(mouseX, mouseY, TEMP_X, GAUGE_Y, 14, GAUGE_H))
            return List.of(Component.translatable("gui.milelio.reactor_temp", menu.temperature()),
                Component.translatable("gui.milelio.reactor_temp_hint", ReactorBlockEntity.SCRAM_TEMP).withStyle(ChatFormatting.GRAY));
        if (over(mouseX, mouseY, WATER_X, GAUGE_Y, 14, GAUGE_H))
            return List.of(Component.translatable("gui.milelio.tank_water",
                String.format("%,d", menu.water()), String.format("%,d", menu.tankCapacity())));
        if (over(mouseX, mouseY, STEAM_X, GAUGE_Y, 14, GAUGE_H))
            return List.of(Component.translatable("gui.milelio.tank_steam",
                String.format("%,d", menu.steam()), String.format("%,d", menu.tankCapacity())));
        if (over(mouseX, mouseY, 119, 60, 37, 14))
            return List.of(Component.translatable("gui.milelio.reactor_rate", menu.burnRate()),
                Component.translatable("gui.milelio.reactor_rate_hint").withStyle(ChatFormatting.GRAY));
        if (over(mouseX, mouseY, 104, GAUGE_Y, 67, 38)) {
            int status = Math.max(0, Math.min(STATUS_COLORS.length - 1, menu.status()));
            // Masking with 0xFFFFFF drops the alpha byte, leaving a plain RGB colour for the
            // style; permille divided by 10 truncates to a whole percent, so 537 shows as 53.
            return menu.size() > 0
                ? List.of(
                    Component.translatable("gui.milelio.reactor_status_" + status)
                        .withStyle(s -> s.withColor(STATUS_COLORS[status] & 0xFFFFFF)),
                    Component.translatable("gui.milelio.reactor_rods", menu.size(), menu.rods())
                        .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.milelio.steam_rate", String.format("%,d", menu.steamRate()))
                        .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.milelio.reactor_fuel", menu.fuelUsedPermille() / 10)
                        .withStyle(ChatFormatting.GRAY))
                : List.of(Component.translatable("gui.milelio.reactor_howto"));
        }
        if (hoveredSlot != null && menu.isFuelSlot(hoveredSlot.index))
            return List.of(Component.translatable("gui.milelio.reactor_fuel_slot"));
        if (hoveredSlot != null && menu.isWasteSlot(hoveredSlot.index))
            return List.of(Component.translatable("gui.milelio.reactor_waste_slot"));
        return null;
    }
}
