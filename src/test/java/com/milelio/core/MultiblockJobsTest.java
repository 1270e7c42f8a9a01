/*
 * Builds turbine, fission reactor and accumulator structures in a loaded world and checks their
 * forming, their capabilities, their screens and how they stop. cube() lays the shell and core
 * around a controller position but skips that spot, so the controller can be placed afterwards;
 * the level is then ticked so the structure is checked. Results are read through the controller's
 * FORMED state and light level, the port and controller capabilities, and the screen's drawn text
 * and tooltips. Screen helpers open the GUI from the controller's front and click buttons by
 * label, index and shift state.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.function.Supplier;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class MultiblockJobsTest {
    private static final BlockPos CTRL = new BlockPos(0, 64, 0);

    /** An n-cube south of a north-facing controller at {@code ctrl}: {@code shell} on the edge, {@code core} inside. */
    private static void cube(ServerLevel level, BlockPos ctrl, int n, Supplier<? extends Block> shell,
            Supplier<? extends Block> core) {
        // r = n / 2 centres the cube on the controller in x and y: for n = 3, dx and dy run -1..1
        // and dz 0..2, leaving one core cell at (0, 0, 1). For n = 5 the core is 3x3x3, or 27
        // cells.
        int r = n / 2;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = 0; dz < n; dz++) {
                    // A cell is shell if it lies on any face of the cube, which includes the
                    // controller's front layer dz 0.
                    boolean edge = Math.abs(dx) == r || Math.abs(dy) == r || dz == 0 || dz == n - 1;
                    BlockPos p = ctrl.offset(dx, dy, dz);
                    if (!p.equals(ctrl)) MilelioTestWorld.place(level, p, edge ? shell : core);
                }
            }
        }
    }

    private static boolean formed(ServerLevel level, BlockPos ctrl) {
        return level.getBlockState(ctrl).getValue(AccumulatorControllerBlock.FORMED);
    }

    private static IFluidHandler fluid(ServerLevel level, BlockPos pos) {
        // Tests treat a null capability on the east side as unformed or unlinked, so the wrapper
        // is only built when one exists.
        var cap = level.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.EAST);
        return cap == null ? null : IFluidHandler.of(cap);
    }

    private static FluidStack steam(int amount) {
        return new FluidStack(MilelioFluids.STEAM.get(), amount);
    }

    private static FluidStack water(int amount) {
        return new FluidStack(Fluids.WATER, amount);
    }

    /** The player, standing in front of the controller, opens its screen. */
    private static Screen open(MilelioExample.Loaded world, BlockPos ctrl) {
        // The player stands two blocks north of the controller and uses its north face, the front
        // the cube is built behind.
        world.player().setPos(ctrl.getX() + 0.5, ctrl.getY(), ctrl.getZ() - 2);
        MilelioTestWorld.use(world, ctrl, Direction.NORTH);
        Screen screen = MilelioTestWorld.screen();
        screen.tick();
        return screen;
    }

    /** Left-clicks the {@code index}-th button labelled {@code label}, with shift held or not. */
    private static void click(Screen screen, String label, int index, boolean shift) {
        for (var child : screen.children()) {
            // index counts down across matching labels, so index 1 picks the second button with
            // that label; an empty label matches the unlabelled buttons.
            if (child instanceof AbstractWidget w && w.getMessage().getString().equals(label) && index-- == 0) {
                // Shift is held only during the click and released before the screen ticks.
                Minecraft.getInstance().setShiftDown(shift);
                screen.mouseClicked(new MouseButtonEvent(w.getX() + 1, w.getY() + 1, 0), false);
                Minecraft.getInstance().setShiftDown(false);
                screen.tick();
                return;
            }
        }
        fail("no button " + label);
    }

    /** The text drawn and the tooltip shown with the mouse at (mx, my). */
    private static String shown(Screen screen, int mx, int my) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, mx, my, 0);
        // Drawn strings are joined with '|' and tooltip lines get a 'tip:' prefix, so one contains
        // check can tell labels and tooltips apart.
        StringBuilder text = new StringBuilder(String.join("|", g.textStrings()));
        g.tooltips.forEach(t -> t.lines().forEach(l -> text.append("|tip:").append(l.getString())));
        return text.toString();
    }

    @Test
    void aSteamTurbineFormsTurnsSteamIntoEnergyThroughItsPortsAndUnformsWhenBroken() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // A 3-cube holds a single rotor at its core.
        cube(level, CTRL, 3, MilelioBlocks.TURBINE_CASING, MilelioBlocks.TURBINE_ROTOR);
        // Glass in place of one casing on the edge still lets the turbine form.
        MilelioTestWorld.place(level, CTRL.offset(-1, 1, 0), MilelioBlocks.CONTAINMENT_GLASS);
        // The port sits in the middle of the east wall, with the energy cell just outside it.
        BlockPos port = CTRL.offset(1, 0, 1);
        MilelioTestWorld.place(level, port, MilelioBlocks.TURBINE_PORT);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, port.east(), MilelioBlocks.BASIC_ENERGY_CELL);
        // The controller goes in last so the first tick sees the whole structure.
        TurbineBlockEntity turbine = MilelioTestWorld.place(level, CTRL, MilelioBlocks.TURBINE_CONTROLLER);
        level.tick(1);
        assertTrue(formed(level, CTRL));
        assertEquals(10, level.getBlockState(CTRL).getLightEmission());
        assertEquals(5000, fluid(level, port).fill(steam(5000), IFluidHandler.FluidAction.EXECUTE));
        level.tick(3);
        assertEquals(500, turbine.getLastFlow());
        // One rotor passes 500 mB a tick: three ticks use 1,500 of the 5,000 mB, leaving 3,500.
        assertEquals(3500, turbine.steam.getFluidAmount());
        // Each mB makes 4 FE, so 3 * 500 * 4 = 6,000 FE, all of it now in the cell and none left
        // in the turbine.
        assertEquals(3 * 500 * 4, cell.energyStorage.getEnergyStored());
        assertEquals(0, turbine.energyStorage.getEnergyStored());

        Screen screen = open(world, CTRL);
        // the steam gauge sits at panel x 6..24, y 20..104; the panel is centred
        String shown = shown(screen, (Minecraft.GUI_WIDTH - 176) / 2 + 10, (Minecraft.GUI_HEIGHT - 110) / 2 + 50);
        for (String part : List.of("Formed", "3x3x3", "Rotors: 1 (500 mB/t)", "Steam flow: 500 mB/t", "2,000 FE/t",
                "tip:Steam: 3,500 / 12,000 mB")) {
            assertTrue(shown.contains(part), part + " in " + shown);
        }

        // Breaking a back corner casing must unform the turbine, clear its light and drop the
        // port's fluid capability.
        level.destroyBlock(CTRL.offset(-1, -1, 2), false);
        level.tick(20);
        assertFalse(formed(level, CTRL));
        assertEquals(0, level.getBlockState(CTRL).getLightEmission());
        assertNull(fluid(level, port));
        screen.tick();
        assertTrue(shown(screen, 0, 0).contains("Not formed"));
    }

    @Test
    void aFissionReactorBoilsWaterHeatsBurnsCellsScramsAndObeysItsScreen() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // A 5-cube whose 27 core cells are all fuel rods.
        cube(level, CTRL, 5, MilelioBlocks.REACTOR_CASING, MilelioBlocks.FUEL_ROD);
        BlockPos port = CTRL.offset(2, 0, 2);
        MilelioTestWorld.place(level, port, MilelioBlocks.REACTOR_PORT);
        ReactorBlockEntity reactor = MilelioTestWorld.place(level, CTRL, MilelioBlocks.REACTOR_CONTROLLER);
        level.tick(1);
        assertTrue(formed(level, CTRL));
        assertEquals(27, reactor.getRods());
        IItemHandler items = IItemHandler.of(level.getCapability(Capabilities.Item.BLOCK, port, Direction.EAST));
        // One uranium cell goes in through the port, and a simulated extract from slot 0 shows it
        // cannot be pulled back out.
        assertTrue(IItemHandler.insertStacked(items, new ItemStack(MilelioItems.URANIUM_FUEL_CELL.get()), false).isEmpty());
        assertTrue(items.extractItem(0, 1, true).isEmpty(), "fuel stays in");
        IFluidHandler fluids = fluid(level, port);

        Screen screen = open(world, CTRL);
        assertTrue(shown(screen, 0, 0).contains("Off"));
        click(screen, "Start", 0, false);
        assertTrue(reactor.isActive());
        int steamOut = 0;
        // 27 rods at 100% burn 27 fuel units a tick: one 100,000-unit cell in 3,704 ticks
        for (int i = 0; i < 3704; i++) {
            // Each tick adds 200 mB of water per rod, 5,400 mB, and drains all steam; the total
            // drained must match the water, so all of it boiled.
            fluids.fill(water(27 * 200), IFluidHandler.FluidAction.EXECUTE);
            level.tick(1);
            steamOut += fluids.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE).getAmount();
        }
        assertEquals(3704 * 27 * 200, steamOut);
        // Fed that much water, the core settles at 500.
        assertEquals(500, reactor.getTemperature());
        String shown = shown(screen, 0, 0);
        assertTrue(shown.contains("Running") && shown.contains("5,400 mB/t") && shown.contains("Stop"), shown);
        // the one cell is spent: the remainder waits for the next cell
        level.tick(1);
        assertEquals(ReactorBlockEntity.NO_FUEL, reactor.getStatus());
        // The spent cell comes out as one depleted cell from the first slot after the fuel slots;
        // the next slot is empty.
        ItemStack waste = items.extractItem(ReactorBlockEntity.FUEL_SLOTS, 64, false);
        assertTrue(waste.is(MilelioItems.DEPLETED_FUEL_CELL.get()) && waste.getCount() == 1, waste.toString());
        assertTrue(items.extractItem(ReactorBlockEntity.FUEL_SLOTS + 1, 64, false).isEmpty());
        // A fresh cell is loaded so the reactor can run again later in the test.
        IItemHandler.insertStacked(items, new ItemStack(MilelioItems.URANIUM_FUEL_CELL.get()), false);

        click(screen, "", 0, false);
        // The first unlabelled button lowers the burn rate by 1 and by 10 with shift; the second
        // raises it by 10 with shift, taking 89 back to 99.
        assertEquals(99, reactor.getBurnRate());
        click(screen, "", 0, true);
        assertEquals(89, reactor.getBurnRate());
        click(screen, "", 1, true);
        assertEquals(99, reactor.getBurnRate());
        click(screen, "SCRAM", 0, false);
        assertFalse(reactor.isActive());
        // the redstone tab: run only with a signal
        var tab = ((MilelioContainerScreen<?>) screen).extraAreas().get(0);
        screen.mouseClicked(new MouseButtonEvent(tab.getX() + 2, tab.getY() + 2, 0), false);
        // The redstone tab switches mode to 1, where the reactor only runs with a signal.
        assertEquals(1, reactor.getRedstoneMode());
        click(screen, "Start", 0, false);
        level.tick(1);
        // Started but without a signal, the status is REDSTONE.
        assertEquals(ReactorBlockEntity.REDSTONE, reactor.getStatus());
        // A redstone block in front of the controller provides the signal.
        MilelioTestWorld.place(level, CTRL.north(), () -> Blocks.REDSTONE_BLOCK);
        level.tick(1);
        assertEquals(ReactorBlockEntity.NO_WATER, reactor.getStatus(), "runs, but dry");

        // no water: the heat climbs to the scram, which holds until the core is below 400
        for (int i = 0; i < 100 && reactor.getStatus() != ReactorBlockEntity.SCRAMMED; i++) level.tick(1);
        // Dry, the core climbs to at least 1000 and the reactor stops by itself.
        assertTrue(reactor.getTemperature() >= 1000 && !reactor.isActive());
        screen.tick();
        click(screen, "Start", 0, false);
        // Start is refused while the core is still too hot.
        assertFalse(reactor.isActive());
        // Up to 200 ticks of cooling, until the core drops below 400.
        for (int i = 0; i < 200 && reactor.getTemperature() >= 400; i++) level.tick(1);
        click(screen, "Start", 0, false);
        level.tick(1);
        // After cooling, Start works again and the reactor runs, dry, so the status is NO_WATER.
        assertEquals(ReactorBlockEntity.NO_WATER, reactor.getStatus());
    }

    @Test
    void anAccumulatorHoldsEnergyByItsCellsAndMovesItOnlyWhileFormed() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        cube(level, CTRL, 5, MilelioBlocks.ACCUMULATOR_CASING, MilelioBlocks.ACCUMULATOR_CELL);
        // One core cell is turned to air, leaving 26 cells, and the structure still forms.
        MilelioTestWorld.place(level, CTRL.offset(0, 0, 2), () -> Blocks.AIR);
        AccumulatorBlockEntity acc = MilelioTestWorld.place(level, CTRL, MilelioBlocks.ACCUMULATOR_CONTROLLER);
        IEnergyStorage energy = IEnergyStorage.of(level.getCapability(Capabilities.Energy.BLOCK, CTRL, Direction.NORTH));
        // Before forming, the controller accepts no energy.
        assertEquals(0, energy.receiveEnergy(1000, false), "not formed yet");
        level.tick(20);
        assertTrue(formed(level, CTRL));
        assertEquals(10, level.getBlockState(CTRL).getLightEmission());
        // 4,000,000 plus 16,000,000 per cell: 26 cells give 420,000,000 FE, shown as 420 MFE.
        assertEquals(4_000_000 + 26 * 16_000_000, energy.getMaxEnergyStored());
        assertEquals(50_000, energy.receiveEnergy(80_000, false));
        assertEquals(50_000, energy.receiveEnergy(80_000, false));
        // Each call moves at most 50,000 FE, even two receives in the same tick: 100,000 in and
        // 50,000 out leave 50,000.
        assertEquals(50_000, energy.extractEnergy(80_000, false));

        Screen screen = open(world, CTRL);
        // Another 20,000 FE raises the store to 70,000, shown as 70 kFE, with a +20 kFE/t net
        // change.
        energy.receiveEnergy(20_000, false);
        level.tick(1);
        screen.tick();
        String shown = shown(screen, 0, 0);
        for (String part : List.of("Formed", "5x5x5", "Cells: 26", "Transfer: 50,000 FE/t", "70 kFE / 420 MFE", "+20 kFE/t")) {
            assertTrue(shown.contains(part), part + " in " + shown);
        }

        // Breaking a back corner unforms it: the stored 70,000 FE stays, but the capability
        // refuses both receiving and extracting.
        level.destroyBlock(CTRL.offset(2, 2, 4), false);
        level.tick(20);
        assertFalse(formed(level, CTRL));
        assertEquals(70_000, acc.energyStorage.getEnergyStored());
        assertEquals(0, energy.receiveEnergy(1000, false));
        assertEquals(0, energy.extractEnergy(1000, false));
    }

    @Test
    void portsLinkWhenTheStructureFormsAndCarryReactorSteamIntoATurbine() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // The turbine cube is centred 3 blocks east, so the reactor's east wall port and the
        // turbine's west wall port touch.
        BlockPos turbineCtrl = CTRL.east(3);
        cube(level, CTRL, 3, MilelioBlocks.REACTOR_CASING, MilelioBlocks.FUEL_ROD);
        cube(level, turbineCtrl, 3, MilelioBlocks.TURBINE_CASING, MilelioBlocks.TURBINE_ROTOR);
        BlockPos reactorPort = CTRL.offset(1, 0, 1);
        MilelioTestWorld.place(level, reactorPort, MilelioBlocks.REACTOR_PORT);
        MilelioTestWorld.place(level, reactorPort.east(), MilelioBlocks.TURBINE_PORT);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, turbineCtrl.north(), MilelioBlocks.BASIC_ENERGY_CELL);
        level.tick(1);
        // Without controllers the port exposes neither fluid nor item handling.
        assertNull(fluid(level, reactorPort), "no controller yet");
        assertNull(level.getCapability(Capabilities.Item.BLOCK, reactorPort, Direction.EAST));
        ReactorBlockEntity reactor = MilelioTestWorld.place(level, CTRL, MilelioBlocks.REACTOR_CONTROLLER);
        TurbineBlockEntity turbine = MilelioTestWorld.place(level, turbineCtrl, MilelioBlocks.TURBINE_CONTROLLER);
        level.tick(1);
        // A 3-cube reactor with one rod takes 15,000 of the 20,000 mB of water and refuses steam
        // through the port.
        assertEquals(15_000, fluid(level, reactorPort).fill(water(20_000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(0, fluid(level, reactorPort).fill(steam(100), IFluidHandler.FluidAction.EXECUTE));

        click(open(world, CTRL), "Start", 0, false);
        level.tick(1);
        assertEquals(ReactorBlockEntity.NO_FUEL, reactor.getStatus());
        IItemHandler items = IItemHandler.of(level.getCapability(Capabilities.Item.BLOCK, reactorPort, Direction.EAST));
        // Stone is refused as fuel and comes back whole.
        assertEquals(1, IItemHandler.insertStacked(items, new ItemStack(Items.STONE), false).getCount());
        assertTrue(IItemHandler.insertStacked(items, new ItemStack(MilelioItems.URANIUM_FUEL_CELL.get()), false).isEmpty());
        level.tick(10);
        assertEquals(ReactorBlockEntity.RUNNING, reactor.getStatus());
        assertEquals(200, reactor.getLastSteam());
        assertEquals(0, reactor.steam.getFluidAmount());
        assertEquals(200, turbine.getLastFlow());
        // One rod boils 200 mB a tick and all of it passes to the turbine, so the reactor's steam
        // tank stays empty; ten ticks give 10 * 200 * 4 = 8,000 FE in the cell.
        assertEquals(10 * 200 * 4, cell.energyStorage.getEnergyStored());

        // Destroying the reactor controller unlinks the port at once, with no tick needed.
        level.destroyBlock(CTRL, false);
        assertNull(fluid(level, reactorPort), "unlinked");
        assertNull(level.getCapability(Capabilities.Item.BLOCK, reactorPort, Direction.EAST));
    }

    @Test
    void aStructureFormsOnlyWithARightShellACoreOfPartsAndTheControllerInTheMiddleOfItsFront() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // A 5-cube turbine shell with an empty core, and the controller placed afterwards.
        cube(level, CTRL, 5, MilelioBlocks.TURBINE_CASING, () -> Blocks.AIR);
        TurbineBlockEntity turbine = MilelioTestWorld.place(level, CTRL, MilelioBlocks.TURBINE_CONTROLLER);
        BlockPos shell = CTRL.offset(2, 1, 3);
        BlockPos core = CTRL.offset(1, 1, 3);
        // Each step keeps the changes of the ones before it, so the shell swaps are tried with a
        // rotor already in the core. The last column is the expected size, 0 meaning unformed.
        Object[][] steps = {
                {core, Blocks.AIR, 0},                          // an empty core
                {core, MilelioBlocks.TURBINE_ROTOR.get(), 5},
                {shell, MilelioBlocks.REACTOR_PORT.get(), 0},   // a port of the other kind
                {shell, MilelioBlocks.TURBINE_PORT.get(), 5},
                {shell, Blocks.STONE, 0},
                {shell, MilelioBlocks.CONTAINMENT_GLASS.get(), 5},
                {core.below(), Blocks.STONE, 0},                // a foreign block in the core
        };
        for (Object[] step : steps) {
            level.setBlock((BlockPos) step[0], ((Block) step[1]).defaultBlockState(), Block.UPDATE_ALL);
            level.tick(20);
            assertEquals(step[2], turbine.getSize(), step[1] + " at " + step[0]);
            assertEquals((int) step[2] > 0, formed(level, CTRL));
        }
        cube(level, CTRL, 5, MilelioBlocks.TURBINE_CASING, MilelioBlocks.TURBINE_ROTOR);
        level.tick(20);
        // A full core gives 27 rotors.
        assertEquals(27, turbine.getRotors());
        fluid(level, CTRL).fill(steam(20_000), IFluidHandler.FluidAction.EXECUTE);
        level.tick(1);
        // 27 rotors pass 27 * 500 = 13,500 mB in one tick out of the 20,000 mB of steam.
        assertEquals(27 * 500, turbine.getLastFlow());

        // the same cube with its controller off the middle of the front
        BlockState controller = level.getBlockState(CTRL);
        MilelioTestWorld.place(level, CTRL, MilelioBlocks.TURBINE_CASING);
        level.setBlock(CTRL.east(), controller, Block.UPDATE_ALL);
        level.tick(20);
        assertEquals(0, ((TurbineBlockEntity) level.getBlockEntity(CTRL.east())).getSize());
    }
}
