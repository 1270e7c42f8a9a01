/*
 * Tests energy, item and fluid conduits, conduit line upgrades and the wrench in a loaded test
 * world, with every test built around c = (0, 64, 0). Most tests place blocks, set face modes,
 * filters or connections directly on the block entities, tick the level, and then read stored
 * energy, chest or tank contents, or overlay messages. The helpers set up basic energy cells with
 * one configured face, fill vanilla chests slot by slot, and click screen buttons found by label.
 * expectGains checks the energy rate tick by tick rather than as a total, so a wrong first tick is
 * caught. Block entities are fetched again after an upgrade, because the block is swapped.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Energy, item and fluid conduits, the conduit line upgrade and the conduit/cell/machine wrench. */
class ConduitJobsTest {
    /**
     * Short names for the faces the tests use most.
     */
    private static final Direction W = Direction.WEST, E = Direction.EAST, N = Direction.NORTH;

    /** A basic cell that does not push on its own, one face set to {@code mode}, holding {@code energy}. */
    static EnergyCellBlockEntity cell(ServerLevel level, BlockPos pos, Direction face, MilelioIOMode mode, int energy) {
        // Places a fresh cell. Its face modes array is written directly, so faceModesChanged
        // follows to let the cell act on the new mode before auto output is toggled and energy
        // added.
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, pos, MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioFaceModes.set(cell.faceModes, face, mode);
        cell.faceModesChanged();
        cell.toggleAutoOutput();
        cell.energyStorage.receiveEnergy(energy, false);
        return cell;
    }

    /** Ticks once a tick and checks what {@code storage} gained each tick. */
    static void expectGains(ServerLevel level, IEnergyStorage storage, int perTick, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Reads the storage before and after each single tick, so the assertion message names
            // the tick where the rate broke.
            int before = storage.getEnergyStored();
            level.tick(1);
            assertEquals(perTick, storage.getEnergyStored() - before, "tick " + i);
        }
    }

    static String overlay(MilelioExample.Loaded world) {
        // Returns only the latest overlay message; if none has been sent yet, getLast throws.
        return world.player().overlayMessages.getLast().getString();
    }

    static ChestBlockEntity chest(ServerLevel level, BlockPos pos, ItemStack... stacks) {
        // Places a vanilla chest through a supplier and puts stacks[i] in slot i, so the arguments
        // fill slots 0, 1, ... in order.
        ChestBlockEntity chest = MilelioTestWorld.place(level, pos, () -> Blocks.CHEST);
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        return chest;
    }

    static int count(ChestBlockEntity chest, net.minecraft.world.item.Item item) {
        int n = 0;
        // Adds up the counts of every slot holding item.
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).is(item)) n += chest.getItem(i).getCount();
        return n;
    }

    /** Clicks the screen's button whose label starts with {@code label}, then lets the screen tick. */
    static void click(Screen screen, String label) {
        // Takes the first child whose label starts with label, so a prefix like "Mode:" matches
        // whichever mode is shown; with no match the test fails with the label as its message.
        AbstractWidget button = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow(() -> new AssertionError(label));
        // Clicks two pixels inside the widget's top-left corner.
        screen.mouseClicked(new MouseButtonEvent(button.getX() + 2, button.getY() + 2, 0), false);
        screen.tick();
    }

    static String label(Screen screen, String start) {
        // Returns "none" when no label starts with start, so a failing assertEquals shows a
        // readable mismatch.
        return screen.children().stream().map(w -> ((AbstractWidget) w).getMessage().getString())
                .filter(s -> s.startsWith(start)).findFirst().orElse("none");
    }

    @Test
    void anEnergyConduitLineFeedsAConsumerAtItsSlowestConduitsRateAndRebuildsWhenCutOrMended() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        // The cell's east face is AUTO and holds a million FE, feeding the line of elite, basic
        // and elite conduits that ends at the crusher at east 4.
        cell(level, c, E, MilelioIOMode.AUTO, 1_000_000);
        MilelioTestWorld.place(level, c.east(1), MilelioBlocks.ELITE_ENERGY_CONDUIT);
        MilelioTestWorld.place(level, c.east(2), MilelioBlocks.BASIC_ENERGY_CONDUIT);
        MilelioTestWorld.place(level, c.east(3), MilelioBlocks.ELITE_ENERGY_CONDUIT);
        CrusherBlockEntity crusher = MilelioTestWorld.place(level, c.east(4), MilelioBlocks.CRUSHER);
        // The basic conduit's 1000 FE a tick, from the first tick on (three conduits join then).
        expectGains(level, crusher.energyStorage, 1000, 4);
        // Cutting the basic conduit breaks the only path, so the crusher gains nothing for three
        // ticks.
        level.setBlock(c.east(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        expectGains(level, crusher.energyStorage, 0, 3);
        // An advanced conduit mends the line; it is now the slowest, so the crusher gets 4000 FE a
        // tick.
        MilelioTestWorld.place(level, c.east(2), MilelioBlocks.ADVANCED_ENERGY_CONDUIT);
        expectGains(level, crusher.energyStorage, 4000, 3);
    }

    @Test
    void suppliersFeedDemandsInEvenSharesBeforeStoragesThatBothGiveAndTake() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        // The supplying cell gives only through its east face into the conduit at c. up and down
        // only accept, while north both gives and takes.
        cell(level, c.west(), E, MilelioIOMode.OUTPUT, 1_000_000);
        MilelioTestWorld.place(level, c, MilelioBlocks.BASIC_ENERGY_CONDUIT);
        EnergyCellBlockEntity up = cell(level, c.above(), Direction.DOWN, MilelioIOMode.INPUT, 0);
        EnergyCellBlockEntity down = cell(level, c.below(), Direction.UP, MilelioIOMode.INPUT, 0);
        EnergyCellBlockEntity both = cell(level, c.north(), Direction.SOUTH, MilelioIOMode.AUTO, 0);
        // The basic conduit's 1000 FE a tick splits evenly between the two INPUT cells at 500
        // each, so three ticks give 1500 apiece. The AUTO cell gets nothing while those demands
        // remain.
        level.tick(3);
        assertEquals(1500, up.energyStorage.getEnergyStored());
        assertEquals(1500, down.energyStorage.getEnergyStored());
        assertEquals(0, both.energyStorage.getEnergyStored());
        // With both demands gone, the AUTO cell takes the full 1000 FE a tick.
        level.setBlock(c.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.below(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        expectGains(level, both.energyStorage, 1000, 3);
    }

    @Test
    void sneakUsingTheConduitUpgradeTurnsTheConnectedBasicLineAdvancedOneItemPerBlock() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        cell(level, c.west(), E, MilelioIOMode.AUTO, 1_000_000);
        // Builds a basic line c, east 1, east 2 with a branch to the north; south is elite, and
        // south 2 is basic behind it.
        for (BlockPos p : new BlockPos[] {c, c.east(), c.east(2), c.north(), c.south(2)}) {
            MilelioTestWorld.place(level, p, MilelioBlocks.BASIC_ENERGY_CONDUIT);
        }
        MilelioTestWorld.place(level, c.south(), MilelioBlocks.ELITE_ENERGY_CONDUIT);
        CrusherBlockEntity crusher = MilelioTestWorld.place(level, c.east(3), MilelioBlocks.CRUSHER);
        level.tick(2);
        EnergyConduitBlockEntity branch = (EnergyConduitBlockEntity) level.getBlockEntity(c.north());
        // Gives the north conduit a face mode and some energy, so the swap can be checked for
        // keeping both.
        MilelioFaceModes.set(branch.faceModes, Direction.UP, MilelioIOMode.OUTPUT);
        branch.energyStorage.receiveEnergy(100, false);
        int stored = branch.energyStorage.getEnergyStored();
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.ADVANCED_CONDUIT_UPGRADE.get(), 10));
        world.player().setShiftKeyDown(true);
        // Sneak-use on east 1 upgrades the connected basic conduits c, east 1, east 2 and north:
        // four blocks at one card each, leaving 6 of 10.
        MilelioTestWorld.use(world, c.east(), Direction.UP);
        assertEquals("Upgraded 4 blocks", overlay(world));
        // the swapped conduit keeps its face modes and its energy
        branch = (EnergyConduitBlockEntity) level.getBlockEntity(c.north());
        // faceModes is indexed by direction ordinal, UP being 1, and holds 2 for the OUTPUT set
        // above.
        assertEquals(List.of((byte) 2, stored), List.of(branch.faceModes[1], branch.energyStorage.getEnergyStored()));
        assertEquals(6, world.player().getMainHandItem().getCount());
        for (BlockPos p : new BlockPos[] {c, c.east(), c.east(2), c.north()}) {
            assertTrue(level.getBlockState(p).is(MilelioBlocks.ADVANCED_ENERGY_CONDUIT.get()), p.toString());
        }
        // The elite conduit ends the line, so the basic one behind it stays (and is taken away to
        // let the network run at the advanced rate).
        assertTrue(level.getBlockState(c.south(2)).is(MilelioBlocks.BASIC_ENERGY_CONDUIT.get()));
        level.setBlock(c.south(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // With only advanced conduits between the cell and the crusher, the crusher gains 4000 FE
        // a tick.
        expectGains(level, crusher.energyStorage, 4000, 2);
        // In instant-build mode the elite card is not used up: it upgrades four blocks and the
        // stack stays at 1.
        world.player().getAbilities().instabuild = true;
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.ELITE_CONDUIT_UPGRADE.get(), 1));
        MilelioTestWorld.use(world, c, Direction.UP);
        assertEquals("Upgraded 4 blocks", overlay(world));
        assertEquals(1, world.player().getMainHandItem().getCount());
    }

    @Test
    void itemConduitsCarryChestItemsThroughEachFacesWhitelistOrBlacklist() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        // The source chest holds 40 coal in slot 0 and 40 cobblestone in slot 1.
        ChestBlockEntity source = chest(level, c, new ItemStack(Items.COAL, 40), new ItemStack(Items.COBBLESTONE, 40));
        ItemConduitBlockEntity first = MilelioTestWorld.place(level, c.east(), MilelioBlocks.RAPID_ITEM_CONDUIT);
        MilelioTestWorld.place(level, c.east(2), MilelioBlocks.RAPID_ITEM_CONDUIT);
        ItemConduitBlockEntity last = MilelioTestWorld.place(level, c.east(3), MilelioBlocks.RAPID_ITEM_CONDUIT);
        ChestBlockEntity coalOnly = chest(level, c.east(4));
        ChestBlockEntity noCoal = chest(level, c.east(3).above());
        // Only the first conduit's west face pulls from the source chest.
        first.setConnection(W, ItemConduitBlockEntity.Connection.INPUT);
        // The last conduit's east face filters for coal as a whitelist, so only coal enters the
        // chest east of it. Its up face has the same filter switched to a blacklist, so everything
        // except coal goes up.
        last.setFilter(E, 0, new ItemStack(Items.COAL));
        last.setFilter(Direction.UP, 0, new ItemStack(Items.COAL));
        last.toggleBlacklist(Direction.UP);
        // 40 ticks move all 80 items: 40 coal east and 40 cobblestone up.
        level.tick(40);
        assertTrue(source.isEmpty());
        assertEquals(40, count(coalOnly, Items.COAL));
        assertEquals(0, count(coalOnly, Items.COBBLESTONE));
        assertEquals(40, count(noCoal, Items.COBBLESTONE));
        assertEquals(0, count(noCoal, Items.COAL));
    }

    @Test
    void anItemConduitFacesRedstoneModeFollowsTheSignalAsItChanges() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        // 128 coal in two stacks, more than the test moves.
        ChestBlockEntity source = chest(level, c, new ItemStack(Items.COAL, 64), new ItemStack(Items.COAL, 64));
        ItemConduitBlockEntity conduit = MilelioTestWorld.place(level, c.east(), MilelioBlocks.RAPID_ITEM_CONDUIT);
        ChestBlockEntity target = chest(level, c.east(2));
        conduit.setConnection(W, ItemConduitBlockEntity.Connection.INPUT);
        conduit.cycleRedstoneMode(W); // works with a signal only
        // Without a signal, ten ticks move nothing.
        level.tick(10);
        assertEquals(128, count(source, Items.COAL));
        // A redstone block under the conduit powers it, and two powered ticks move 32 coal.
        level.setBlock(c.east().below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(2);
        assertEquals(96, count(source, Items.COAL));
        // Removing the block stops the face again: ten more ticks move nothing, and the target
        // keeps the 32.
        level.setBlock(c.east().below(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(10);
        assertEquals(96, count(source, Items.COAL));
        assertEquals(32, count(target, Items.COAL));
    }

    @Test
    void theItemConduitScreenCyclesModesClearsAndShiftClickAddsToTheFilter() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        ItemConduitBlockEntity conduit = MilelioTestWorld.place(level, c, MilelioBlocks.RAPID_ITEM_CONDUIT);
        world.player().getInventory().setItem(0, new ItemStack(Items.COAL, 5));
        // The player stands west of the conduit and uses its west face, which opens the screen for
        // that face.
        world.player().setPos(-1.5, 64, 0.5);
        MilelioTestWorld.use(world, c, W);
        Screen screen = MilelioTestWorld.screen();
        assertInstanceOf(ItemConduitScreen.class, screen);
        assertEquals("Mode: Normal", label(screen, "Mode:"));
        // Each click changes one setting on the block entity, and the button label follows: Normal
        // to Input, redstone mode to 1, whitelist to blacklist.
        click(screen, "Mode:");
        assertEquals(ItemConduitBlockEntity.Connection.INPUT, conduit.connection(W));
        assertEquals("Mode: Input", label(screen, "Mode:"));
        click(screen, "Redstone:");
        assertEquals(1, conduit.redstoneMode(W));
        assertEquals("Redstone: With a redstone signal", label(screen, "Redstone:"));
        click(screen, "Whitelist");
        assertTrue(conduit.isBlacklist(W));
        assertEquals("Blacklist", label(screen, "Blacklist"));
        // Shift-click on the hotbar's first slot (menu slot 9 filter + 27 inventory).
        var slot = ((ItemConduitScreen) screen).getMenu().slots.get(36);
        // Shift is held only around this click, so later clicks are plain.
        Minecraft.getInstance().setShiftDown(true);
        // This screen's panel is 176 wide but 222 high, so the vertical centring differs from the
        // 166-high panels; the click lands 4 pixels inside the slot.
        screen.mouseClicked(new MouseButtonEvent((screen.width - 176) / 2 + slot.x + 4, (screen.height - 222) / 2 + slot.y + 4, 0), false);
        Minecraft.getInstance().setShiftDown(false);
        assertTrue(conduit.getFilter(W, 0).is(Items.COAL));
        // Shift-clicking copies coal into filter slot 0 without taking it, so the hotbar still
        // holds 5.
        assertEquals(5, world.player().getInventory().getItem(0).getCount());
        click(screen, "Clear");
        assertTrue(conduit.getFilter(W, 0).isEmpty());
    }

    @Test
    void fluidConduitInputFacesPullWithoutLossOthersFillAndNoFaceDrains() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos c = new BlockPos(0, 64, 0);
        // The conduit ticks before the intake, so what reaches the boiler in a tick was pulled.
        FluidConduitBlockEntity conduit = MilelioTestWorld.place(level, c.east(), MilelioBlocks.FLUID_CONDUIT);
        // The west face is disabled, the east face outputs into the boiler and the up face takes
        // input; the second boiler sits on that input face.
        MilelioFaceModes.set(conduit.faceModes, W, MilelioIOMode.DISABLED);
        MilelioFaceModes.set(conduit.faceModes, E, MilelioIOMode.OUTPUT);
        MilelioFaceModes.set(conduit.faceModes, Direction.UP, MilelioIOMode.INPUT);
        // The intake at c sees two water sources, to its west and north.
        WaterIntakeBlockEntity intake = MilelioTestWorld.place(level, c, MilelioBlocks.WATER_INTAKE);
        level.setBlock(c.west(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(c.north(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        BoilerBlockEntity boiler = MilelioTestWorld.place(level, c.east(2), MilelioBlocks.BOILER);
        BoilerBlockEntity onInput = MilelioTestWorld.place(level, c.east().above(), MilelioBlocks.BOILER);
        // The boiler starts at 15000, so anything it gains can be told apart.
        boiler.water.fill(new FluidStack(Fluids.WATER, 15_000), IFluidHandler.FluidAction.EXECUTE);
        level.tick(10);
        level.setBlock(c.west(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(25); // the intake has seen it has one source left and stops filling
        // With the west face disabled nothing leaves the intake: it holds 8000 in tank 1, and the
        // boiler still has 15000.
        assertEquals(8000, intake.handler.getFluidInTank(1).getAmount());
        assertEquals(15_000, boiler.water.getFluidAmount());
        // The west face is opened as input, and faceModesChanged lets the conduit act on the
        // edited array.
        MilelioFaceModes.set(conduit.faceModes, W, MilelioIOMode.INPUT);
        conduit.faceModesChanged();
        level.tick(1);
        ResourceHandler<FluidResource> face = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.Fluid.BLOCK, c.east(), N);
        // One tick pulls from the intake and passes 1000 on to the boiler.
        assertEquals(16_000, boiler.water.getFluidAmount());
        // The 23000 held before equals what the intake has left, plus the conduit's own fluid read
        // through its north face, plus the boiler's 16000, so nothing is lost in transit.
        assertEquals(8000 + 15_000, intake.handler.getFluidInTank(1).getAmount() + face.getAmountAsLong(0) + 16_000);
        level.tick(10);
        // The boiler above the input face never receives water, while the conduit still holds
        // some.
        assertEquals(0, onInput.water.getFluidAmount());
        assertTrue(face.getAmountAsLong(0) > 0);
        try (Transaction tx = Transaction.openOuter()) {
            // Extracting through the north face yields 0 even though the conduit holds water, and
            // the transaction is never committed.
            assertEquals(0, face.extract(0, FluidResource.of(Fluids.WATER), 1000, tx));
        }
    }

    @Test
    void theWrenchCyclesTheFaceOfACellMachineAndConduits() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.WRENCH.get()));
        BlockPos c = new BlockPos(0, 64, 0);
        EnergyConduitBlockEntity energy = MilelioTestWorld.place(level, c, MilelioBlocks.BASIC_ENERGY_CONDUIT);
        // One wrench use on an energy conduit's north face sets it to INPUT and reports the new
        // mode.
        MilelioTestWorld.use(world, c, N);
        assertEquals(MilelioIOMode.INPUT.ordinal(), energy.faceModes[N.ordinal()]);
        assertEquals("North: Input", overlay(world));
        // A cell, a machine and an item conduit open their screens on use; sneaking reaches the wrench.
        world.player().setShiftKeyDown(true);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, c.east(2), MilelioBlocks.BASIC_ENERGY_CELL);
        // Two sneak-uses on the cell's north face reach OUTPUT.
        MilelioTestWorld.use(world, c.east(2), N);
        MilelioTestWorld.use(world, c.east(2), N);
        assertEquals(MilelioIOMode.OUTPUT.ordinal(), cell.faceModes[N.ordinal()]);
        assertEquals("North: Output", overlay(world));
        CrusherBlockEntity crusher = MilelioTestWorld.place(level, c.east(4), MilelioBlocks.CRUSHER);
        // A sneak-use on the crusher's up face sets it to INPUT, read through getFaceModes.
        MilelioTestWorld.use(world, c.east(4), Direction.UP);
        assertEquals(MilelioIOMode.INPUT.ordinal(), crusher.getFaceModes()[Direction.UP.ordinal()]);
        ItemConduitBlockEntity items = MilelioTestWorld.place(level, c.east(6), MilelioBlocks.RAPID_ITEM_CONDUIT);
        // Three uses on an item conduit's north face step its connection to BOTH.
        for (int i = 0; i < 3; i++) MilelioTestWorld.use(world, c.east(6), N);
        assertEquals(ItemConduitBlockEntity.Connection.BOTH, items.connection(N));
        assertEquals("North: Both", overlay(world));
    }

    @Test
    void conduitsAndTheBoilerOfferTheirRegisteredHandlersAndTheyMoveThingsForReal() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        var energyCap = net.neoforged.neoforge.capabilities.Capabilities.Energy.BLOCK;
        var itemCap = net.neoforged.neoforge.capabilities.Capabilities.Item.BLOCK;
        var fluidCap = net.neoforged.neoforge.capabilities.Capabilities.Fluid.BLOCK;
        BlockPos c = new BlockPos(0, 64, 0);
        MilelioTestWorld.place(level, c, MilelioBlocks.RAPID_ITEM_CONDUIT);
        MilelioTestWorld.place(level, c.east(2), MilelioBlocks.FLUID_CONDUIT);
        EnergyConduitBlockEntity wire = MilelioTestWorld.place(level, c.east(4), MilelioBlocks.BASIC_ENERGY_CONDUIT);
        // With a null side, neither the item conduit nor the fluid conduit offers a handler.
        assertNull(level.getCapability(itemCap, c, null));
        assertNull(level.getCapability(fluidCap, c.east(2), null));
        try (Transaction tx = Transaction.openOuter()) {
            // The energy conduit accepts all 300 FE with a null side, and the commit makes it
            // stick in energyStorage.
            assertEquals(300, level.getCapability(energyCap, c.east(4), null).insert(300, tx));
            tx.commit();
        }
        assertEquals(300, wire.energyStorage.getEnergyStored());
        BoilerBlockEntity boiler = MilelioTestWorld.place(level, c.east(12), MilelioBlocks.BOILER);
        try (Transaction tx = Transaction.openOuter()) {
            // The boiler's up face accepts 1000 water into its water tank.
            assertEquals(1000, level.getCapability(fluidCap, c.east(12), Direction.UP).insert(FluidResource.of(Fluids.WATER), 1000, tx));
            tx.commit();
        }
        assertEquals(1000, boiler.water.getFluidAmount());
        // The boiler also offers an item handler with a null side.
        assertNotNull(level.getCapability(itemCap, c.east(12), null));
    }
}
