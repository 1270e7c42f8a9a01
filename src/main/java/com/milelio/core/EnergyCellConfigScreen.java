/*
 * A client screen for the cell configuration menu. It draws a rotatable view of the cell with each
 * face shown in its IO mode, along with buttons for redstone mode, auto-output, reset and back.
 * Each button and each left-click on a face sends a button id to the menu. All displayed state
 * comes from the menu's synced data, and the redstone label is rebuilt every tick to follow it.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class EnergyCellConfigScreen extends MilelioContainerScreen<EnergyCellConfigMenu> {
    // area of the face view
    private static final int VIEW_X = 5;
    private static final int VIEW_Y = 19;
    private static final int VIEW_W = 86;
    private static final int VIEW_H = 62;

    private MilelioButton redstoneButton;
    private final MilelioBlockPicker picker = new MilelioBlockPicker();

    public EnergyCellConfigScreen(EnergyCellConfigMenu menu, Inventory playerInventory, Component title) {
        // The passed title is ignored in favour of the translated config title; the panel is 176
        // by 166.
        super(menu, playerInventory, Component.translatable("gui.milelio.config_title"), 176, 166);
    }

    /** Room reserved above the panel. */
    @Override protected int headerReserve() { return 46; }

    @Override
    protected void init() {
        super.init();
        backButton(EnergyCellConfigMenu.BUTTON_BACK);
        // The label starts empty and is filled in by refresh.
        redstoneButton = button(95, 19, 76, 14, Component.empty(), () -> press(EnergyCellConfigMenu.BUTTON_REDSTONE))
                .tip(Component.translatable("gui.milelio.cell_rs_desc"));
        // auto-output toggle
        button(95, 35, 76, 14, Component.translatable("gui.milelio.cell_output"), () -> press(EnergyCellConfigMenu.BUTTON_OUTPUT))
                .toggle(() -> menu.isAutoOutput())
                .tip(Component.translatable("gui.milelio.cell_output_desc"));
        button(95, 51, 76, 12, Component.translatable("gui.milelio.cell_reset"), () -> press(EnergyCellConfigMenu.BUTTON_RESET))
                .tip(Component.translatable("gui.milelio.cell_reset_desc"));
        // shared view rotation controls
        MilelioFaceConfigScreen.viewButtons(this, picker, VIEW_X, VIEW_Y + VIEW_H - 15, VIEW_W);
        // refresh runs after redstoneButton is assigned, because it dereferences that button.
        refresh();
    }

    @Override
    protected void addTabs() {
        MilelioFaceConfigScreen.legendTab(this);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The redstone mode reaches the client through data sync, so its label is rebuilt every
        // tick.
        refresh();
    }

    private void refresh() {
        // The mode 0..2 picks the suffix of the label key.
        redstoneButton.setMessage(Component.translatable("gui.milelio.conn_redstone",
                Component.translatable("gui.milelio.cell_rs_" + menu.redstoneMode())));
    }

    @Override
    protected MilelioSlotStyle slotStyle(Slot slot) {
        return menu.isTierSlot(slot.index) ? MilelioSlotStyle.TIER : MilelioSlotStyle.NORMAL;
    }

    private Direction hoveredFace(int mouseX, int mouseY) {
        // Only the top 46 of the view's 62 pixels pick faces, which leaves the strip where the
        // view buttons sit at VIEW_Y + VIEW_H - 15.
        if (!over(mouseX, mouseY, VIEW_X, VIEW_Y, VIEW_W, 46)) return null;
        return picker.faceAt(mouseX, mouseY);
    }

    @Override
    protected void drawContents(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        MilelioFaceConfigScreen.viewBackground(g, x + VIEW_X, y + VIEW_Y, VIEW_W, VIEW_H);
        MilelioGuiDraw.text(g, font, Component.translatable("gui.milelio.cell_tier"),
                x + 97, y + 69, 0xFFA3AEBA);
        // The block is drawn at offset (48, 43) inside the panel at size 26, highlighting the face
        // under the mouse.
        picker.render(g, x + 48, y + 43, 26,
                menu.cellState(), menu::getFaceMode, hoveredFace(mouseX, mouseY));
    }

    @Override
    protected List<Component> tooltipAt(int mouseX, int mouseY) {
        Direction face = hoveredFace(mouseX, mouseY);
        // A hovered face takes priority over the tier slot's tooltip.
        if (face != null) {
            MilelioIOMode mode = menu.getFaceMode(face);
            return List.of(
                    Component.translatable("direction.milelio." + face.getSerializedName()),
                    Component.translatable(mode.translationKey()).withStyle(style -> style.withColor(mode.color())),
                    Component.translatable("gui.milelio.face_hint").withStyle(ChatFormatting.GRAY));
        }
        if (hoveredSlot != null && menu.isTierSlot(hoveredSlot.index)) {
            return List.of(
                    Component.translatable("gui.milelio.cell_tier"),
                    Component.translatable("gui.milelio.cell_tier_insert").withStyle(ChatFormatting.GRAY));
        }
        // Null means no extra tooltip here.
        return null;
    }

    @Override
    protected List<Component> slotExtraTooltip(Slot slot) {
        if (menu.isTierSlot(slot.index)) return List.of(
                Component.translatable("gui.milelio.cell_tier").withStyle(ChatFormatting.AQUA),
                Component.translatable("gui.milelio.tier_slot_remove").withStyle(ChatFormatting.GRAY));
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        // Only left-click (button 0) on a face cycles its mode; other clicks fall through to
        // normal handling.
        if (event.button() == 0) {
            // The click position is truncated to int for the face hit test.
            Direction face = hoveredFace((int) mouseX, (int) mouseY);
            if (face != null) {
                clickSound();
                press(face.ordinal()); // id < 6 cycles that face's mode
                return true;
            }
        }
        // Clicks that miss the faces, and any button other than left, go to the normal screen
        // handling.
        return super.mouseClicked(event, doubleClick);
    }
}
