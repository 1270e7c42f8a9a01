/*
 * Client screen for the per-face configuration menu. It draws a rotatable block preview whose
 * faces are coloured by the item or the energy mode, depending on the layer tab selected.
 * Left-clicking a face sends a menu button id to the server, which cycles that face. Every toggle
 * and face colour reads the menu's synced data, so the screen changes only after the server has
 * applied a press. Slot styles and tooltips tell the tier, upgrade and filter slots apart through
 * the menu's index checks and the filter row's y position.
 */
package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class MilelioFaceConfigScreen extends MilelioContainerScreen<MilelioFaceConfigMenu> {
	/**
	 * Offsets are relative to the GUI's top-left corner; the preview is a square well 86 pixels
	 * wide.
	 */
	private static final int VIEW_X = 5, VIEW_Y = 19, VIEW_SIZE = 86; // the block preview
	private static final float CUBE_SCALE = 36f;
	/**
	 * With VIEW_Y 19, the cube is centred at y 60, and at x 48 (VIEW_X plus half of VIEW_SIZE).
	 */
	private static final int CUBE_Y = VIEW_Y + 41;
	/**
	 * FACES_TOP is 34, just below the layer tabs (y 22 to 33). The 55-pixel hover height reaches y
	 * 89, just above the view buttons at y 90, so neither is read as a cube face.
	 */
	private static final int FACES_TOP = VIEW_Y + 15; // top of the face hover area

	private final MilelioFaceConfigMenu menu;
	private final MilelioBlockPicker picker = new MilelioBlockPicker();
	/**
	 * Kept so refresh can rewrite its tooltip on every tick.
	 */
	private MilelioButton redstoneButton;
	// Preview layer: false shows the item face modes, true the energy face modes. Client only, never synced.
	private boolean energyLayer;

	@Override
	protected int headerReserve() { return 46; }

	public MilelioFaceConfigScreen(MilelioFaceConfigMenu menu, Inventory playerInventory, Component title) {
		// The passed title is ignored in favour of a fixed translatable one.
		super(menu, playerInventory, Component.translatable("gui.milelio.config_title"), 176, 220);
		this.menu = menu;
	}

	@Override
	protected void init() {
		super.init();
		// Id 7 makes the server reopen the machine's main screen.
		backButton(7); // back to the machine's main screen
		// Right column: the smart-logistics toggles.
		button(95, 19, 76, 14,
					Component.translatable("gui.milelio.cfg_sort"), () -> press(9))
				.toggle(menu::isAutoSort).tip(Component.translatable("gui.milelio.btn_sort_on"));
		button(95, 34, 76, 14,
					Component.translatable("gui.milelio.cfg_eject"), () -> press(10))
				.toggle(menu::isAutoEject).tip(Component.translatable("gui.milelio.btn_eject_on"));
		// Lit while the menu reports the machine as not ignoring redstone, that is while data slot
		// 6 is zero.
		redstoneButton = button(95, 49, 76, 14,
					Component.translatable("gui.milelio.cfg_redstone"), () -> press(6))
				.toggle(() -> !menu.isIgnoringRedstone());
		button(95, 64, 76, 14, Component.translatable("gui.milelio.filter"), () -> press(8)).toggle(menu::isFilterEnabled).tip(Component.translatable("gui.milelio.filter_desc"));
		// VIEW_Y + 71 is y 90, at the bottom edge of the face hover area.
		viewButtons(this, picker, VIEW_X, VIEW_Y + 71, VIEW_SIZE); // along the bottom of the preview
		// Layer tabs inside the preview well.
		button(VIEW_X + 3, VIEW_Y + 3, 36, 11, Component.translatable("gui.milelio.layer_items"), () -> energyLayer = false).selected(() -> !energyLayer).tip(Component.translatable("gui.milelio.layer_items_desc"));
		button(VIEW_X + 40, VIEW_Y + 3, 43, 11, Component.translatable("gui.milelio.layer_energy"), () -> energyLayer = true).selected(() -> energyLayer).tip(Component.translatable("gui.milelio.layer_energy_desc"));
		// Sets the redstone tooltip before the first frame; after that, containerTick keeps it
		// current.
		refresh();
	}

	/** The mode a face shows and cycles on the active layer. */
	private MilelioIOMode modeOf(Direction face) {
		// The energy layer reads data slots 10 to 15, and the item layer reads slots 0 to 5.
		return energyLayer ? menu.getEnergyMode(face) : menu.getFaceMode(face);
	}

	private Component modeName(MilelioIOMode mode) {
		// The energy layer names only two states: any mode other than DISABLED is shown as energy
		// input, in yellow.
		if (energyLayer) return Component.translatable(mode == MilelioIOMode.DISABLED ? "gui.milelio.io_disabled" : "gui.milelio.io_energy_in").withStyle(s -> s.withColor(mode == MilelioIOMode.DISABLED ? mode.color() : 0xFFD84A));
		return Component.translatable(mode.translationKey()).withStyle(s -> s.withColor(mode.color()));
	}

	@Override
	protected void addTabs() {
		legendTab(this);
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// Refreshed every tick so the redstone tooltip follows the value synced from the server.
		refresh();
	}

	private void refresh() {
		boolean ignoring = menu.isIgnoringRedstone();
		// The same flag picks the description and the "on"/"off" suffix of the second key.
		redstoneButton.tip(Component.translatable(ignoring ? "gui.milelio.redstone_ignore" : "gui.milelio.redstone_respect").append("\n").append(Component.translatable("gui.milelio.btn_redstone_" + (ignoring ? "on" : "off"))));
	}

	/** Rotate and flip buttons for the block preview. */
	static void viewButtons(MilelioContainerScreen<?> screen, MilelioBlockPicker picker, int viewX, int viewY, int viewSize) {
		// For the preview (viewX 5, size 86), the buttons sit at x 8, 22 and 76. The 12-pixel flip
		// button therefore ends 3 pixels inside the right edge.
		int bx = viewX + 3, rx = viewX + 17, fx = viewX + viewSize - 15;
		screen.button(bx, viewY, 12, 12, Component.literal("<"), () -> picker.turn(-1)).tip(Component.translatable("gui.milelio.rotate_left"));
		screen.button(rx, viewY, 12, 12, Component.literal(">"), () -> picker.turn(1)).tip(Component.translatable("gui.milelio.rotate_right"));
		screen.button(fx, viewY, 12, 12, Component.literal("^"), picker::flip).tip(Component.translatable("gui.milelio.flip_view"));
	}

	/** The preview background: a well filled with a dark vertical gradient. */
	static void viewBackground(GuiGraphicsExtractor graphics, int viewX, int viewY, int viewW, int viewH) {
		MilelioGuiDraw.well(graphics, viewX, viewY, viewW, viewH);
		// The top half fades down to the middle colour, and the bottom half fades from it to a
		// darker shade. For the 86-pixel well, the split is at 43.
		graphics.fillGradient(viewX + 1, viewY + 1, viewX + viewW - 1, viewY + viewH / 2, 0xFF1B222A, 0xFF27313C);
		graphics.fillGradient(viewX + 1, viewY + viewH / 2, viewX + viewW - 1, viewY + viewH - 1, 0xFF27313C, 0xFF141920);
	}

	/** Left tab with a legend of the face mode colours. */
	static void legendTab(MilelioContainerScreen<?> screen) {
		screen.addTab(new MilelioTab("legend", MilelioTab.Side.LEFT, 0xFF3CC8D6).glyph(MilelioGuiDraw.SIDES)
				.title(() -> Component.translatable("gui.milelio.legend_title")).lines(() -> {
					List<Component> lines = new ArrayList<>();
					for (MilelioIOMode mode : MilelioIOMode.values()) {
						int swatch = MilelioBlockPicker.tint(mode);
						// The alpha byte is taken with an unsigned shift. A tint of 0x00RRGGBB
						// gets the grey stroke; any other tint keeps only its RGB bits for the
						// text colour.
						int stroke = swatch >>> 24 == 0 ? 0xD8DEE4 : swatch & 0xFFFFFF; // light grey when the tint has no alpha
						lines.add(Component.literal("■ ").withStyle(s -> s.withColor(stroke))
								.append(Component.translatable(mode.translationKey()).withStyle(ChatFormatting.GRAY)));
					}
					lines.add(Component.translatable("gui.milelio.face_hint").withStyle(ChatFormatting.DARK_GRAY));
					return lines;
				}));
	}

	/** Which cube face the cursor is over, null if none. */
	private Direction hoveredFace(int mouseX, int mouseY) {
		// The screen-space box is checked first, so the picker is asked only when the cursor is in
		// the face area.
		if (!over(mouseX, mouseY, VIEW_X, FACES_TOP, VIEW_SIZE, 55)) return null;
		return picker.faceAt(mouseX, mouseY);
	}

	@Override
	protected MilelioSlotStyle slotStyle(Slot slot) {
		// The tier and upgrade slots are found by index; the filter row is told apart by its y
		// position, FILTER_Y.
		if (menu.isTierSlot(slot.index)) return MilelioSlotStyle.TIER;
		if (menu.isUpgradeSlot(slot.index)) return MilelioSlotStyle.UPGRADE;
		return slot.y == MilelioFaceConfigMenu.FILTER_Y ? MilelioSlotStyle.FILTER : MilelioSlotStyle.NORMAL;
	}

	@Override
	protected void drawContents(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
		// Preview well, the upgrade/tier strip and the filter row.
		viewBackground(graphics, x + VIEW_X, y + VIEW_Y, VIEW_SIZE, VIEW_SIZE);
		MilelioGuiDraw.well(graphics, x + 95, y + 80, 76, 23);
		MilelioGuiDraw.well(graphics, x + 4, y + MilelioFaceConfigMenu.FILTER_Y - 3, 168, 22);
		// The picker colours each face through modeOf, so switching layers recolours the cube at
		// once.
		picker.render(graphics, x + VIEW_X + VIEW_SIZE / 2, y + CUBE_Y, CUBE_SCALE, menu.machineState(), this::modeOf, hoveredFace(mouseX, mouseY));
	}

	@Override
	protected List<Component> tooltipAt(int mouseX, int mouseY) {
		Direction face = hoveredFace(mouseX, mouseY);
		if (face != null) return List.of(Component.translatable("direction.milelio." + face.getSerializedName()), modeName(modeOf(face)), Component.translatable("gui.milelio.face_hint").withStyle(ChatFormatting.GRAY));
		// Shows the machine's current lane count and a hint on inserting the next kit.
		if (hoveredSlot != null && menu.isTierSlot(hoveredSlot.index)) return List.of(Component.translatable("gui.milelio.tier_slot", menu.lanes()),
				Component.translatable("gui.milelio.tier_slot_insert").withStyle(ChatFormatting.GRAY));
		// Upgrade kinds follow slot order from upgradeStart. Any kind other than SPEED or ENERGY
		// falls to the muffling text.
		if (hoveredSlot != null && menu.isUpgradeSlot(hoveredSlot.index)) return List.of(Component.translatable("gui.milelio.upgrade_slot"), Component.translatable(switch (menu.upgradeKind(hoveredSlot.index)) {
			case MilelioUpgrades.SPEED -> "tooltip.milelio.upgrade_speed";
			case MilelioUpgrades.ENERGY -> "tooltip.milelio.upgrade_energy";
			default -> "tooltip.milelio.upgrade_muffling";
		}).withStyle(ChatFormatting.GRAY));
		// Matches the filter well drawn in drawContents, so hovering the gap between filter slots
		// still shows the hint.
		if (over(mouseX, mouseY, 4, MilelioFaceConfigMenu.FILTER_Y - 3, 168, 22)) return List.of(Component.translatable("gui.milelio.filter_hint").withStyle(ChatFormatting.GRAY));
		return null;
	}

	@Override
	protected List<Component> slotExtraTooltip(Slot slot) {
		// The same lane-count line, here with the hint on removing the kit.
		if (menu.isTierSlot(slot.index)) return List.of(Component.translatable("gui.milelio.tier_slot", menu.lanes()).withStyle(ChatFormatting.AQUA),
				Component.translatable("gui.milelio.tier_slot_remove").withStyle(ChatFormatting.GRAY));
		// Filter slots carry a short hint.
		if (slot.y == MilelioFaceConfigMenu.FILTER_Y && !menu.isUpgradeSlot(slot.index)) return List.of(Component.translatable("gui.milelio.filter_hint").withStyle(ChatFormatting.DARK_GRAY));
		return null;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mouseX = event.x(), mouseY = event.y();
		// Left click on a cube face cycles it; other clicks go to the normal slot and button
		// handling.
		if (event.button() == 0) {
			Direction face = hoveredFace((int) mouseX, (int) mouseY);
			if (face != null) {
				clickSound();
				// On the item layer, NORTH (ordinal 2) sends id 2; on the energy layer, it sends
				// 20 + 2 = 22.
				press(energyLayer ? MilelioFaceConfigMenu.ENERGY_FACE_BUTTON + face.ordinal() : face.ordinal());
				return true;
			}
		}
		// Clicks outside the cube, and right clicks, go to the normal slot and button handling.
		return super.mouseClicked(event, doubleClick);
	}
}
