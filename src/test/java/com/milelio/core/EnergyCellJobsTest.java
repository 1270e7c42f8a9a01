/*
 * Exercises the energy cell block entity inside a loaded test world: filling from a generator and
 * auto-output, per-face IO modes, redstone gating, its main and config screens, and tier changes
 * by a sneaking upgrade use or through the tier slot. Each test starts from world(), places blocks
 * around CELL with MilelioTestWorld.place, advances the server with level.tick and then reads
 * energyStorage on the block entities or the capability view a face hands out. The screen tests
 * drive the GUI only through simulated left clicks at computed points. They therefore depend on
 * the centred 176x166 panel, the order of the side tabs and the button labels.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milelio.example.MilelioExample;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class EnergyCellJobsTest {
    /**
     * Every test places its cell here; generators, consumers and other cells go on the
     * neighbouring positions.
     */
    private static final BlockPos CELL = new BlockPos(0, 64, 0);

    /** A fresh world with the player standing next to the cell's north face. */
    private static MilelioExample.Loaded world() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        // Day time 6000 is noon, when a solar array yields its full 40 FE/t; the fill arithmetic
        // in the tests below relies on that rate.
        world.level().setDayTime(6000);
        // Puts the player centred in the block column north of the cell, so uses on
        // Direction.NORTH are in reach and an opened menu stays open.
        world.player().setPos(0.5, 64, -1.5);
        return world;
    }

    /**
     * Wraps the block energy capability seen from one side in an IEnergyStorage view, so tests can
     * call receiveEnergy and extractEnergy with a simulate flag; yields null when nothing is
     * exposed on that side.
     */
    private static IEnergyStorage face(ServerLevel level, BlockPos pos, Direction side) {
        var handler = level.getCapability(Capabilities.Energy.BLOCK, pos, side);
        return handler == null ? null : IEnergyStorage.of(handler);
    }

    /** A left click at screen point (x, y). */
    private static void click(Screen screen, double x, double y) {
        // Button 0 in the event is the left mouse button.
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** Left-clicks the screen's button whose label starts with {@code label}. */
    private static void press(Screen screen, String label) {
        // Takes the first MilelioButton among the screen's children whose label begins with the
        // prefix, so labels that carry a current value such as a mode still match; orElseThrow
        // fails the test when none matches. The click lands one pixel inside the button's top-left
        // corner.
        MilelioButton button = screen.children().stream().filter(c -> c instanceof MilelioButton b
                && b.getMessage().getString().startsWith(label)).map(c -> (MilelioButton) c).findFirst().orElseThrow();
        click(screen, button.getX() + 1, button.getY() + 1);
    }

    /** Left-clicks a slot of an open container screen (panel 176x166, centred). */
    private static void clickSlot(Screen screen, Slot slot) {
        // Slot coordinates are relative to the panel, whose top-left sits at ((width - 176) / 2,
        // (height - 166) / 2); adding 1 puts the click inside the slot. For example, on a 400x300
        // screen a slot at (8, 84) is clicked at (121, 152).
        click(screen, (screen.width - 176) / 2 + slot.x + 1, (screen.height - 166) / 2 + slot.y + 1);
    }

    @Test
    void cellFillsFromAGeneratorAndAutoOutputsOnlyToConsumers() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        // The cell starts with auto output on; the solar array above fills it and it forwards
        // energy to its neighbours.
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioTestWorld.place(level, CELL.above(), MilelioBlocks.SOLAR_ARRAY);
        // the other cell sits on the face pushed first
        EnergyCellBlockEntity other = MilelioTestWorld.place(level, CELL.west(), MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioLaneMachine crusher = MilelioTestWorld.place(level, CELL.east(), MilelioBlocks.CRUSHER);
        // 50 noon ticks at 40 FE/t generate 2000 FE in total.
        level.tick(50);
        int fed = crusher.energyStorage.getEnergyStored();
        // No energy is lost or created: everything generated is either in the crusher or still in
        // the cell.
        assertEquals(50 * 40, fed + cell.energyStorage.getEnergyStored());
        // The crusher may lag the generator by at most one tick, so at least 1960 of the 2000 FE
        // must have reached it.
        assertTrue(fed >= 49 * 40);
        assertEquals(0, other.energyStorage.getEnergyStored(), "an AUTO face feeds no other cell");
        // Auto output starts on, so this toggle turns it off and the cell keeps what it receives
        // from now on.
        cell.toggleAutoOutput();
        level.tick(10);
        // Ten more ticks bring the total to 2400 FE; with the crusher unchanged, the cell holds
        // 2400 minus what the crusher got.
        assertEquals(fed, crusher.energyStorage.getEnergyStored());
        assertEquals(60 * 40 - fed, cell.energyStorage.getEnergyStored());
    }

    @Test
    void faceModesGateEachSideAndOutputFacesFeedAnyNeighbour() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        // Auto output is switched off so nothing leaves the cell while it is probed through the
        // face view; it is switched back on further down.
        cell.toggleAutoOutput();
        cell.energyStorage.receiveEnergy(1000, false);
        // The north view is taken once, before any mode change, and reused across the loop.
        IEnergyStorage north = face(level, CELL, Direction.NORTH);
        // Rows are indexed by mode.ordinal(): row 0 is AUTO (accepts and gives 5), row 1 INPUT
        // (accepts only), row 2 OUTPUT (gives only). The loop relies on those three constants
        // having ordinals 0 to 2.
        int[][] inOut = {{5, 5}, {5, 0}, {0, 5}};
        for (MilelioIOMode mode : new MilelioIOMode[] {MilelioIOMode.AUTO, MilelioIOMode.INPUT, MilelioIOMode.OUTPUT}) {
            // In these tests each direct write into faceModes is followed by faceModesChanged.
            MilelioFaceModes.set(cell.faceModes, Direction.NORTH, mode);
            cell.faceModesChanged();
            // the view handed out before the change follows the new mode
            assertEquals(inOut[mode.ordinal()][0], north.receiveEnergy(5, true), mode.name());
            assertEquals(inOut[mode.ordinal()][1], north.extractEnergy(5, true), mode.name());
        }
        // Through the transfer API, an extract inside an outer transaction reports 5, yet since tx
        // is closed without a commit the cell must still hold all 1000 FE.
        try (var tx = net.neoforged.neoforge.transfer.transaction.Transaction.openOuter()) {
            assertEquals(5, level.getCapability(Capabilities.Energy.BLOCK, CELL, Direction.NORTH).extract(5, tx));
        } // not committed: rolled back
        assertEquals(1000, cell.energyStorage.getEnergyStored());

        // A solar array on the AUTO top face fills the cell; once the face is DISABLED it cannot.
        cell.energyStorage.extractEnergy(1000, false);
        MilelioTestWorld.place(level, CELL.above(), MilelioBlocks.SOLAR_ARRAY);
        level.tick(5);
        // Five noon ticks at 40 FE/t give 200 FE through the AUTO top face.
        assertEquals(5 * 40, cell.energyStorage.getEnergyStored());
        MilelioFaceModes.set(cell.faceModes, Direction.UP, MilelioIOMode.DISABLED);
        cell.faceModesChanged();
        level.tick(5);
        // No further gain once UP is DISABLED.
        assertEquals(5 * 40, cell.energyStorage.getEnergyStored());

        // Auto-output: an OUTPUT face feeds even a cell, an INPUT face feeds not even a consumer.
        cell.toggleAutoOutput();
        MilelioLaneMachine crusher = MilelioTestWorld.place(level, CELL.west(), MilelioBlocks.CRUSHER);
        EnergyCellBlockEntity other = MilelioTestWorld.place(level, CELL.east(), MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioFaceModes.set(cell.faceModes, Direction.WEST, MilelioIOMode.INPUT);
        MilelioFaceModes.set(cell.faceModes, Direction.EAST, MilelioIOMode.OUTPUT);
        cell.faceModesChanged();
        // In one tick the whole 200 FE leaves through the OUTPUT east face into the other cell,
        // while the crusher on the INPUT west face gets none.
        level.tick(1);
        assertEquals(0, crusher.energyStorage.getEnergyStored());
        assertEquals(5 * 40, other.energyStorage.getEnergyStored());
    }

    @Test
    void redstoneModeGatesExtractionButNotInsertion() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioLaneMachine crusher = MilelioTestWorld.place(level, CELL.west(), MilelioBlocks.CRUSHER);
        IEnergyStorage north = face(level, CELL, Direction.NORTH);
        // Stocked so that any extraction the mode allows is visible.
        cell.energyStorage.receiveEnergy(10_000, false);
        cell.cycleRedstoneMode(); // 1: active only with a signal
        // Without a signal in mode 1 the cell pushes nothing and its face refuses extraction, yet
        // it still accepts insertion.
        level.tick(1);
        assertEquals(0, crusher.energyStorage.getEnergyStored());
        assertEquals(0, north.extractEnergy(5, true));
        assertEquals(5, north.receiveEnergy(5, true));
        // A redstone block on the south neighbour powers the cell. The simulated extract succeeds
        // at once, before any tick, so the signal is read at the moment extraction is tried.
        level.setBlock(CELL.south(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(5, north.extractEnergy(5, true));
        level.tick(1);
        int fed = crusher.energyStorage.getEnergyStored();
        assertTrue(fed > 0);
        cell.cycleRedstoneMode(); // 2: active only without a signal
        // With the signal still present, mode 2 blocks both the push and extraction, so the
        // crusher keeps what it had.
        level.tick(1);
        assertEquals(fed, crusher.energyStorage.getEnergyStored());
        assertEquals(0, north.extractEnergy(5, true));
        // A third cycle wraps back to 0, so the mode runs through three values.
        cell.cycleRedstoneMode();
        assertEquals(0, cell.getRedstoneMode());
    }

    @Test
    void mainAndConfigScreensOpenAndTheirButtonsChangeTheCell() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.ADVANCED_ENERGY_CELL);
        // An advanced cell holds 4,000,000 FE, so 1,000,000 reads as 25%, 1 MFE of 4 MFE.
        cell.energyStorage.receiveEnergy(1_000_000, false);
        // The solar array supplies the +40 FE/t rate the screen is expected to show.
        MilelioTestWorld.place(level, CELL.above(), MilelioBlocks.SOLAR_ARRAY);
        MilelioTestWorld.use(world, CELL, Direction.NORTH);
        EnergyCellScreen main = assertInstanceOf(EnergyCellScreen.class, MilelioTestWorld.screen());
        // Server and screen tick together five times before the texts are checked.
        for (int i = 0; i < 5; i++) {
            level.tick(1);
            main.tick();
        }
        var shown = MilelioTestWorld.render(main);
        assertTrue(shown.hasText("25%") && shown.hasText("1 MFE") && shown.hasText("of 4 MFE") && shown.hasText("+40 FE/t"),
                shown.textStrings().toString());
        var tabs = main.extraAreas(); // the gear tab, then the redstone tab
        // The click lands 20 pixels in and 2 down from the redstone tab's top-left. It moves the
        // cell's redstone mode from 0 to 1, after which the tab draws a redstone item.
        click(main, tabs.get(1).getX() + 20, tabs.get(1).getY() + 2);
        assertEquals(1, cell.getRedstoneMode());
        assertTrue(MilelioTestWorld.render(main).items.stream().anyMatch(item -> item.stack().is(Items.REDSTONE)));
        // Clicking the gear tab replaces the main screen with the config screen.
        click(main, tabs.get(0).getX() + 20, tabs.get(0).getY() + 2);

        EnergyCellConfigScreen config = assertInstanceOf(EnergyCellConfigScreen.class, MilelioTestWorld.screen());
        MilelioTestWorld.render(config);
        press(config, "Redstone");
        config.tick();
        assertEquals(2, cell.getRedstoneMode());
        assertTrue(MilelioTestWorld.render(config).hasText("Redstone: Active without a redstone signal"));
        // The colour 0xFF4CD27F marks the auto output pill while auto output is on; it disappears
        // once the button turns output off.
        assertTrue(MilelioTestWorld.render(config).rects.stream().anyMatch(r -> r.color() == 0xFF4CD27F), "output pill on");
        press(config, "Auto output");
        assertTrue(!cell.isAutoOutput() && !config.getMenu().isAutoOutput());
        assertTrue(MilelioTestWorld.render(config).rects.stream().noneMatch(r -> r.color() == 0xFF4CD27F), "output pill off");
        // a click on the cube's north face cycles that face
        click(config, (config.width - 176) / 2 + 49, (config.height - 166) / 2 + 47);
        // Panel point (49, 47) is on the cube's north face; one click moves it from AUTO to INPUT
        // in both the menu's copy and the cell's faceModes entry.
        assertEquals(MilelioIOMode.INPUT, config.getMenu().getFaceMode(Direction.NORTH));
        assertEquals(MilelioIOMode.INPUT.ordinal(), cell.faceModes[Direction.NORTH.ordinal()]);
        // Reset faces returns the north face to AUTO.
        press(config, "Reset faces");
        assertEquals(MilelioIOMode.AUTO, config.getMenu().getFaceMode(Direction.NORTH));
        press(config, "Back");
        assertInstanceOf(EnergyCellScreen.class, MilelioTestWorld.screen());
    }

    @Test
    void sneakUsingTheAdvancedUpgradeMakesAnAdvancedCellThatKeepsEverything() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        // 600,000 FE fits a basic cell; the upgrade must keep it while raising capacity to
        // 4,000,000.
        cell.energyStorage.receiveEnergy(600_000, false);
        // Battery slot 2, an OUTPUT top face and redstone mode 1 are set so that the upgrade's
        // carrying over of each can be checked.
        cell.battery.setStackInSlot(2, new ItemStack(MilelioItems.RESONANT_BATTERY.get()));
        MilelioFaceModes.set(cell.faceModes, Direction.UP, MilelioIOMode.OUTPUT);
        cell.cycleRedstoneMode();
        // Two kits in hand show that exactly one is consumed.
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.ADVANCED_CELL_UPGRADE.get(), 2));
        // Sneaking during the use is part of the upgrade path this test exercises.
        world.player().setShiftKeyDown(true);
        MilelioTestWorld.use(world, CELL, Direction.NORTH);

        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.ADVANCED_ENERGY_CELL.get()));
        // Fetched again because the block at CELL has become the advanced cell.
        EnergyCellBlockEntity advanced = (EnergyCellBlockEntity) level.getBlockEntity(CELL);
        assertEquals(600_000, advanced.energyStorage.getEnergyStored());
        assertEquals(4_000_000, advanced.energyStorage.getMaxEnergyStored());
        assertTrue(advanced.battery.getStackInSlot(2).is(MilelioItems.RESONANT_BATTERY.get()));
        assertEquals(MilelioIOMode.OUTPUT.ordinal(), advanced.faceModes[Direction.UP.ordinal()]);
        assertEquals(1, advanced.getRedstoneMode());
        // No item entity is within three blocks of the cell, so the swap dropped neither contents
        // nor the old block.
        assertTrue(level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(CELL).inflate(3)).isEmpty(), "nothing dropped");
        assertEquals(1, world.player().getMainHandItem().getCount());
        // The same upgrade does not fit an advanced cell.
        MilelioTestWorld.use(world, CELL, Direction.NORTH);
        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.ADVANCED_ENERGY_CELL.get()));
        // The refused use leaves the single remaining kit in hand.
        assertEquals(1, world.player().getMainHandItem().getCount());
    }

    @Test
    void theTierSlotInstallsAndRemovesAKitUnlessTheEnergyWouldNotFit() {
        MilelioExample.Loaded world = world();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        // 700,000 FE, under the basic limit.
        cell.energyStorage.receiveEnergy(700_000, false);
        // The kit sits in inventory slot 0, not in hand, so this use just opens the cell's screen.
        world.player().getInventory().setItem(0, new ItemStack(MilelioItems.ADVANCED_CELL_UPGRADE.get()));
        MilelioTestWorld.use(world, CELL, Direction.NORTH);
        EnergyCellScreen main = (EnergyCellScreen) MilelioTestWorld.screen();
        MilelioTestWorld.render(main);
        // The gear tab, entry 0 of extraAreas, opens the config screen.
        click(main, main.extraAreas().get(0).getX() + 20, main.extraAreas().get(0).getY() + 2);
        EnergyCellConfigScreen config = (EnergyCellConfigScreen) MilelioTestWorld.screen();
        // Menu slot 0 is the tier slot; on a basic cell it is empty.
        Slot tier = config.getMenu().slots.get(0);
        assertTrue(config.getMenu().isTierSlot(0) && !tier.hasItem());
        // The first click picks the kit up from the player's inventory slot 0 onto the cursor; the
        // second drops it into the tier slot, which upgrades the cell in place.
        clickSlot(config, config.getMenu().slots.stream()
                .filter(s -> s.container == world.player().getInventory() && s.getContainerSlot() == 0).findFirst().orElseThrow());
        clickSlot(config, tier);

        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.ADVANCED_ENERGY_CELL.get()));
        // The block entity at CELL is replaced by the upgrade, so the new one is fetched, and the
        // screen is fetched again below.
        cell = (EnergyCellBlockEntity) level.getBlockEntity(CELL);
        assertEquals(700_000, cell.energyStorage.getEnergyStored());
        assertTrue(world.player().getInventory().getItem(0).isEmpty(), "the kit was used");
        config = (EnergyCellConfigScreen) MilelioTestWorld.screen();
        assertTrue(config.getMenu().slots.get(0).getItem().is(MilelioItems.ADVANCED_CELL_UPGRADE.get()));

        // 700,000 + 300,001 = 1,000,001 FE, one more than the basic cell can hold, so taking the
        // kit out is refused with an overlay message.
        cell.energyStorage.receiveEnergy(300_001, false);
        clickSlot(config, config.getMenu().slots.get(0));
        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.ADVANCED_ENERGY_CELL.get()));
        assertEquals("Too much energy stored for the lower tier", world.player().overlayMessages.getLast().getString());

        // Down to exactly 1,000,000 FE, which fits. The click takes the kit out, turns the cell
        // back into a basic one with its energy intact and returns the kit to the inventory.
        cell.energyStorage.extractEnergy(1, false);
        clickSlot(config, config.getMenu().slots.get(0));
        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.BASIC_ENERGY_CELL.get()));
        assertEquals(1_000_000, ((EnergyCellBlockEntity) level.getBlockEntity(CELL)).energyStorage.getEnergyStored());
        assertEquals(1, world.player().getInventory().countItem(MilelioItems.ADVANCED_CELL_UPGRADE.get()), "the kit came back");
        // a basic cell has no kit to take out
        clickSlot(MilelioTestWorld.screen(), config.getMenu().slots.get(0));
        assertTrue(level.getBlockState(CELL).is(MilelioBlocks.BASIC_ENERGY_CELL.get()));
    }
}
