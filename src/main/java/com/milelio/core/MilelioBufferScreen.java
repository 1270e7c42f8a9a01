/*
 * Client screen for MilelioBufferMenu, drawing the buffer well, an energy gauge, a status dot and
 * a one-line readout whose text depends on the machine kind. Every value shown comes from the
 * menu's synced data. The rate tracker gets one energy sample per tick and feeds the gauge
 * tooltip. Tooltip hit boxes repeat the drawing offsets, so moving a drawn element means moving
 * its hover box too.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Screen for the buffer-style machines (cobble generator, quarry, item
 * collector): the output buffer in a recessed well, an energy gauge down its
 * right edge and a kind-specific readout underneath.
 */
public class MilelioBufferScreen extends MilelioContainerScreen<MilelioBufferMenu> {

    private final MilelioRateTracker rate = new MilelioRateTracker();

    public MilelioBufferScreen(MilelioBufferMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    private int status() {
        // Clamps the synced status into the colour array's bounds; a status above the last index
        // uses the last colour and a negative one uses the first.
        return Math.max(0, Math.min(MilelioMachineScreen.STATUS_COLORS.length - 1, getMenu().getStatus()));
    }

    @Override
    protected boolean showInventoryLabel() {
        return false;
    }

    @Override
    protected int headerReserve() {
        return 12;
    }

    // Only the quarry has configuration; the other buffer machines show no tab.
    @Override
    protected void addTabs() {
        // Pressing the tab sends button id 0, which the menu's clickMenuButton maps to the quarry
        // config.
        if (getMenu().kind() == MilelioBufferBlock.Kind.QUARRY) {
            settingsTab(() -> press(0), "gui.milelio.quarry_settings_hint");
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        rate.sample(getMenu().getEnergyStored());
    }

    // The whole buffer grid is output-only.
    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        // Indices below BUFFER_SLOTS are the buffer grid, matching the menu's slot order.
        return slot.index < MilelioBufferMachine.BUFFER_SLOTS ? MilelioSlotStyle.OUTPUT : MilelioSlotStyle.NORMAL;
    }

    private Component info() {
        return switch (getMenu().kind()) {
            case QUARRY -> Component.translatable("gui.milelio.quarry_layer",
                    getMenu().getExtra());
            case COBBLE_GENERATOR -> Component.translatable("gui.milelio.cobble_rate");
            case ITEM_COLLECTOR -> Component.translatable("gui.milelio.collector_range",
                    ItemCollectorBlockEntity.RANGE);
        };
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // Output buffer well (3 rows of 7).
        int gridW = MilelioBufferMenu.COLS * 18 + 8;
        // Three rows of 18 px plus 4 px padding gives 58, the height the gauge tooltip box also
        // checks; the well is 7 * 18 + 8 = 134 wide.
        int gridH = 3 * 18 + 4;
        MilelioGuiDraw.well(g, x + MilelioBufferMenu.GRID_X - 4, y + MilelioBufferMenu.GRID_Y - 2, gridW, gridH);

        // Gauge down the right edge.
        int gaugeX = x + 152;
        // Math.max keeps the divisor at least 1, so a zero capacity draws an empty gauge instead
        // of dividing by zero.
        MilelioGuiDraw.energyGauge(g, gaugeX, y + MilelioBufferMenu.GRID_Y - 2, 18, gridH,
                getMenu().getEnergyStored() / (float) Math.max(1, getMenu().getMaxEnergyStored()));

        MilelioGuiDraw.dot(g, x + imageWidth - 12, y + 6, MilelioMachineScreen.STATUS_COLORS[status()]);

        // Text is fitted to 190 px and then drawn at 0.75 scale, about 142 px on screen, inside
        // the 145 px hover box.
        Component line = Component.literal(MilelioGuiDraw.fit(font, info().getString(), 190));
        MilelioGuiDraw.scaled(g, font, line, x + 6, y + 77, 0.75f, 0xFF6C7783);
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        if (over(mouseX, mouseY, 152, MilelioBufferMenu.GRID_Y - 2, 18, 58)) {
            return rate.energyTooltip(getMenu().getEnergyStored(), getMenu().getMaxEnergyStored());
        }
        if (over(mouseX, mouseY, imageWidth - 14, 4, 9, 9)) {
            return List.of(
                    Component.translatable(MilelioMachineScreen.STATUS_KEYS[status()])
                            .withStyle(s -> s.withColor(MilelioMachineScreen.STATUS_COLORS[status()] & 0xFFFFFF)),
                    Component.translatable("gui.milelio.buffer_hint").withStyle(ChatFormatting.GRAY));
        }
        if (over(mouseX, mouseY, 4, 76, 145, 7)) {
            return List.of(info());
        }
        return null;
    }
}
