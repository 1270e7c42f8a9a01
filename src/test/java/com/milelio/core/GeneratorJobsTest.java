/*
 * Checks the generator blocks in a loaded test world: what each produces under a given time,
 * weather, height, sky view and redstone, where it sends that energy or fluid, and what its screen
 * shows. Output is read either through GeneratorBlockEntity.currentOutput, which needs no ticking,
 * or by ticking the level and reading the storages and tanks of the generator and its neighbours.
 * Screens are opened with open(), which moves the player into reach and right-clicks the top face.
 * They are read with shows(), which renders the panel with the mouse at a chosen point and returns
 * its texts followed by any tooltip lines.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.milelio.example.MilelioExample;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

/** Solar arrays and trackers, wind turbines, the heat generator, the water intake and the boiler. */
class GeneratorJobsTest {

    /** The player stands by the block (a menu closes when the player is out of reach) and right-clicks its top. */
    private static Screen open(MilelioExample.Loaded world, BlockPos pos) {
        // Centred on the block east of the target, at its height, close enough to keep the menu
        // open.
        world.player().setPos(pos.getX() + 1.5, pos.getY(), pos.getZ() + 0.5);
        MilelioTestWorld.use(world, pos, Direction.UP);
        return MilelioTestWorld.screen();
    }

    /** The texts a 176x166 panel draws with the mouse at panel point (x, y), then its tooltip lines. */
    private static List<String> shows(Screen screen, int x, int y) {
        // A fresh extractor collects only what this one render draws.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // Panel point (x, y) is shifted by the centred offset of the 176x166 panel to get the
        // mouse position, which decides which tooltip appears.
        screen.extractRenderState(g, (screen.width - 176) / 2 + x, (screen.height - 166) / 2 + y, 0);
        List<String> all = new ArrayList<>(g.textStrings());
        // Tooltip lines go after all ordinary texts, so a test can take the tail of the list to
        // get only the tooltip.
        g.tooltips.forEach(t -> t.lines().forEach(line -> all.add(line.getString())));
        return all;
    }

    private static int output(ServerLevel level, BlockPos pos) {
        // The rate is computed from the level, position and block state at call time, so tests can
        // change time, weather or neighbours and read the new rate without ticking.
        return GeneratorBlockEntity.currentOutput(level, pos, level.getBlockState(pos));
    }

    private static boolean lit(ServerLevel level, BlockPos pos) {
        // The block state's LIT property tells whether the generator is currently burning or
        // boiling.
        return level.getBlockState(pos).getValue(BlockStateProperties.LIT);
    }

    @Test
    void aSolarArrayAtNoonPushesItsRateOnlyThroughItsConnectionFacesAndShowsItOnScreenAndOnLeftClick() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        level.setDayTime(6000);
        BlockPos pos = new BlockPos(0, 64, 0);
        GeneratorBlockEntity array = MilelioTestWorld.place(level, pos, MilelioBlocks.SOLAR_ARRAY);
        // Facing north by default: it connects down and south (its back), not on its front or sides.
        EnergyCellBlockEntity front = MilelioTestWorld.place(level, pos.north(), MilelioBlocks.BASIC_ENERGY_CELL);
        EnergyCellBlockEntity side = MilelioTestWorld.place(level, pos.east(), MilelioBlocks.BASIC_ENERGY_CELL);
        // 20 noon ticks at 40 FE/t make 800 FE, which stay in the array because neither the front
        // nor the side cell is on a connection face.
        level.tick(20);
        assertEquals(List.of(0, 0, 800), List.of(front.energyStorage.getEnergyStored(),
                side.energyStorage.getEnergyStored(), array.energyStorage.getEnergyStored()));
        EnergyCellBlockEntity back = MilelioTestWorld.place(level, pos.south(), MilelioBlocks.BASIC_ENERGY_CELL);
        // Another 20 ticks push the 800 stored plus 800 new into the back cell.
        level.tick(20);
        assertEquals(1600, back.energyStorage.getEnergyStored());
        // The capability lookup itself is null on a side that is not a connection face and present
        // on the bottom.
        assertTrue(level.getCapability(Capabilities.Energy.BLOCK, pos, Direction.EAST) == null
                && level.getCapability(Capabilities.Energy.BLOCK, pos, Direction.DOWN) != null);

        Screen screen = open(world, pos);
        assertTrue(screen instanceof GeneratorScreen);
        // Panel point (10, 30) shows rate, status and peak; (155, 30) brings up the energy
        // tooltip, at 0 because the back cell took everything.
        List<String> shown = shows(screen, 10, 30);
        assertTrue(shown.containsAll(List.of("40 FE/t", "Generating", "Peak: 40 FE/t")), shown.toString());
        assertTrue(shows(screen, 155, 30).contains("Energy: 0 FE / 8 kFE"), shows(screen, 155, 30).toString());

        // A left click on the array reports the same rate and storage in the overlay, with the
        // 8000 FE capacity written out in full.
        level.getBlockState(pos).attack(level, pos, world.player());
        assertEquals("Output: 40 FE/t, stored 0 / 8000 FE", world.player().overlayMessages.getLast().getString());
    }

    @Test
    void solarOutputFollowsSunAngleSkyRainAndRedstoneAndTheScreenNamesWhy() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos array = new BlockPos(0, 64, 0);
        BlockPos tracker = new BlockPos(4, 64, 0);
        MilelioTestWorld.place(level, array, MilelioBlocks.SOLAR_ARRAY);
        MilelioTestWorld.place(level, tracker, MilelioBlocks.SOLAR_TRACKER);
        level.setDayTime(6000);
        // At noon the tracker yields four times the array: 160 against 40 FE/t.
        assertEquals(List.of(40, 160), List.of(output(level, array), output(level, tracker)));
        // Morning, sun 60 degrees from overhead: the fixed array gets 0.25 + 0.75 * cos 60 of its rate.
        level.setDayTime(2000);
        // Day time 2000 is 4000 ticks before noon, a sixth of the 24000-tick day, so 60 degrees:
        // 40 * (0.25 + 0.75 * 0.5) = 25, while the tracker keeps its 160.
        assertEquals(List.of(25, 160), List.of(output(level, array), output(level, tracker)));
        level.setDayTime(6000);
        level.setRaining(true);
        // Rain halves both outputs, and thunder halves them again.
        assertEquals(List.of(20, 80), List.of(output(level, array), output(level, tracker)));
        level.setThundering(true);
        assertEquals(List.of(10, 40), List.of(output(level, array), output(level, tracker)));
        level.setRaining(false);

        Screen screen = open(world, tracker);
        // A redstone block beside the tracker drops it to 0, and the screen names redstone as the
        // cause.
        level.setBlock(tracker.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(0, output(level, tracker));
        assertTrue(shows(screen, 10, 30).containsAll(List.of("0 FE/t", "Paused by redstone")));
        level.setBlock(tracker.west(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Stone three blocks above takes away its sky view, which also gives 0.
        level.setBlock(tracker.above(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(0, output(level, tracker));
        assertTrue(shows(screen, 10, 30).contains("No view of the sky"));
        level.setBlock(tracker.above(3), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Day time 18000 is midnight, when both outputs are 0.
        level.setDayTime(18000);
        assertEquals(List.of(0, 0), List.of(output(level, array), output(level, tracker)));
        assertTrue(shows(screen, 10, 30).contains("Night: no sunlight"));
    }

    @Test
    void windTurbinesGainWithHeightAndWeatherUpToTheirBaseAndStopOnRedstone() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        List<Supplier<? extends Block>> turbines = List.of(MilelioBlocks.SMALL_WIND_TURBINE,
                MilelioBlocks.WIND_TURBINE, MilelioBlocks.LARGE_WIND_TURBINE, MilelioBlocks.HUGE_WIND_TURBINE);
        // Base output of each tier, in the same order as turbines, small to huge.
        int[] bases = {192, 480, 1200, 3000};
        for (int i = 0; i < 4; i++) {
            // Three copies per tier at y -64, 64 and 318, each tier in its own columns four blocks
            // apart.
            BlockPos low = new BlockPos(i * 4, -64, 0);
            BlockPos mid = new BlockPos(i * 4, 64, 4);
            BlockPos top = new BlockPos(i * 4, 318, 8);
            for (BlockPos pos : List.of(low, mid, top)) {
                MilelioTestWorld.place(level, pos, turbines.get(i));
            }
            // Each tier starts from clear weather.
            level.setRaining(false);
            // In calm weather output starts at a quarter of the base at y -64, for the small
            // turbine 48 FE/t, and grows with height while staying below the base even at y 318.
            assertTrue(output(level, low) == bases[i] / 4 && output(level, low) < output(level, mid)
                    && output(level, mid) < output(level, top) && output(level, top) < bases[i]);
            int calm = output(level, mid);
            // Rain and then thunder each raise the mid turbine's output, still under the base.
            level.setRaining(true);
            int rain = output(level, mid);
            level.setThundering(true);
            int thunder = output(level, mid);
            assertTrue(calm < rain && rain < thunder && thunder < bases[i], calm + " " + rain + " " + thunder);
            // With thunder the top turbine reaches its base exactly, so the weather gain stops at
            // the base.
            assertEquals(bases[i], output(level, top));
            // A redstone block beside the mid turbine drops it to 0.
            level.setBlock(mid.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            assertEquals(0, output(level, mid));
        }

        // Ticking: a calm huge turbine at y 64 fills the cell under it with 1500 FE/t.
        level.setRaining(false);
        BlockPos pos = new BlockPos(40, 64, 0);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, pos.below(), MilelioBlocks.BASIC_ENERGY_CELL);
        MilelioTestWorld.place(level, pos, MilelioBlocks.HUGE_WIND_TURBINE);
        // 1500 FE/t, half the huge turbine's 3000 base, goes straight down into the cell each
        // tick: 10 ticks give 15,000 FE.
        level.tick(10);
        assertEquals(10 * 1500, cell.energyStorage.getEnergyStored());
    }

    @Test
    void theHeatGeneratorBurnsALavaBucketAt40FePerTickKeepsTheBucketAndPausesWhenFull() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        HeatGeneratorBlockEntity generator = MilelioTestWorld.place(level, pos, MilelioBlocks.HEAT_GENERATOR);
        // Slot 0 takes the fuel being burned; slot 1 holds coal in reserve.
        generator.inventory.setStackInSlot(0, new ItemStack(Items.LAVA_BUCKET));
        generator.inventory.setStackInSlot(1, new ItemStack(Items.COAL, 2));
        // One tick burns the lava at 40 FE/t, lights the block and leaves an empty bucket in slot
        // 0.
        level.tick(1);
        assertEquals(40, generator.energyStorage.getEnergyStored());
        assertTrue(lit(level, pos));
        assertTrue(generator.inventory.getStackInSlot(0).is(Items.BUCKET));

        Screen screen = open(world, pos);
        // The lava burns for 2500 ticks here (2000 remain after the 500 it takes to fill), so
        // after one tick 2499 remain, shown truncated to 124s.
        assertTrue(shows(screen, 0, 0).containsAll(List.of("40 FE/t", "Burn time left: 124s", "Burning")));

        // 20,000 FE fill after 500 ticks; then the fuel waits and the coal stays.
        level.tick(600);
        // 500 ticks of 40 FE fill 20,000, so 2500 - 500 = 2000 ticks of lava stay unspent through
        // the last 100 ticks.
        assertEquals(20_000, generator.energyStorage.getEnergyStored());
        assertEquals(2000, generator.getBurnTimeRemaining());
        assertEquals(2, generator.inventory.getStackInSlot(1).getCount());
    }

    @Test
    void theHeatGeneratorTakesOnlyFuelOnlyWithRoomStopsOnRedstoneAndGoesDarkAfterItsFuel() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        HeatGeneratorBlockEntity generator = MilelioTestWorld.place(level, pos, MilelioBlocks.HEAT_GENERATOR);
        // Stone is not fuel, so insertItem hands the whole stack back, while coal is accepted.
        assertEquals(1, generator.inventory.insertItem(0, new ItemStack(Items.STONE), false).getCount());
        assertTrue(generator.inventory.insertItem(0, new ItemStack(Items.COAL), false).isEmpty());
        // generate fills the storage to 20,000 FE, so with no room the coal is not taken over
        // these ticks.
        generator.energyStorage.generate(20_000);
        level.tick(5);
        assertEquals(1, generator.inventory.getStackInSlot(0).getCount());

        // The cell above takes the 20,000 FE; two ticks later it holds that plus one burned tick's
        // 40 FE, the first tick of the coal.
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, pos.above(), MilelioBlocks.BASIC_ENERGY_CELL);
        level.tick(2);
        assertEquals(20_000 + 40, cell.energyStorage.getEnergyStored());
        // A redstone block beside the generator pauses it: for 50 ticks the cell gains nothing,
        // the burn time stays at 1199 of the coal's 1200 ticks and the block goes dark.
        level.setBlock(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(50);
        assertEquals(20_000 + 40, cell.energyStorage.getEnergyStored());
        assertEquals(1200 - 1, generator.getBurnTimeRemaining());
        assertFalse(lit(level, pos));
        level.setBlock(pos.east(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // Coal burns 3/4 of its 1600 furnace ticks.
        level.tick(1199);
        assertEquals(20_000 + 1200 * 40, cell.energyStorage.getEnergyStored());
        assertTrue(lit(level, pos));
        level.tick(40);
        assertFalse(lit(level, pos));
    }

    @Test
    void aWaterIntakeBetweenTwoSourcesFills2000mBPerTickIntoTheBoilerAndWithOneDoesNothing() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        WaterIntakeBlockEntity intake = MilelioTestWorld.place(level, pos, MilelioBlocks.WATER_INTAKE);
        BoilerBlockEntity boiler = MilelioTestWorld.place(level, pos.east(), MilelioBlocks.BOILER);
        // A single water source north of the intake yields no water over 40 ticks, neither into
        // the boiler nor into the intake's tank 1.
        level.setBlock(pos.north(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(40);
        assertEquals(0, boiler.water.getFluidAmount());
        assertEquals(0, intake.handler.getFluidInTank(1).getAmount());

        BlockPos pos2 = new BlockPos(10, 64, 0);
        WaterIntakeBlockEntity intake2 = MilelioTestWorld.place(level, pos2, MilelioBlocks.WATER_INTAKE);
        BoilerBlockEntity boiler2 = MilelioTestWorld.place(level, pos2.east(), MilelioBlocks.BOILER);
        // With sources both north and south the intake produces 2000 mB per tick: 3 ticks put 6000
        // mB into the boiler east of it.
        level.setBlock(pos2.north(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos2.south(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(3);
        assertEquals(6000, boiler2.water.getFluidAmount());
        // After 23 ticks in all the boiler is full at 16,000 mB and the intake's own tank 1 holds
        // 8000 mB.
        level.tick(20);
        assertEquals(16_000, boiler2.water.getFluidAmount());
        assertEquals(8000, intake2.handler.getFluidInTank(1).getAmount());
    }

    @Test
    void theBoilerTurns50mBOfWaterIntoSteamPushesItOutAndShowsItsTanks() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        BoilerBlockEntity boiler = MilelioTestWorld.place(level, pos, MilelioBlocks.BOILER);
        // 10,000 mB of water and one coal, enough to boil through the five ticks below.
        boiler.water.fill(new FluidStack(Fluids.WATER, 10_000), IFluidHandler.FluidAction.EXECUTE);
        boiler.inventory.setStackInSlot(0, new ItemStack(Items.COAL));
        Screen screen = open(world, pos);
        // Server and screen tick in step so the screen's readings follow the boiler.
        for (int i = 0; i < 5; i++) {
            level.tick();
            screen.tick();
        }
        // Each tick turns 50 mB of water into 50 mB of steam: 5 ticks leave 9750 water and 250
        // steam, with no outlet for the steam yet.
        assertEquals(List.of(9750, 250), List.of(boiler.water.getFluidAmount(), boiler.steam.getFluidAmount()));
        assertTrue(lit(level, pos));
        assertTrue(shows(screen, 0, 0).containsAll(List.of("Boiling", "Steam: 50 mB/t")));
        // Panel point (130, 30) shows the water tank tooltip; (152, 30) shows the steam tank's,
        // whose last three lines are checked.
        assertTrue(shows(screen, 130, 30).contains("Water: 9,750 / 16,000 mB"));
        // Full in 16s: (16,000 - 250) / 50 = 315 ticks, 15.75 seconds, shown as 16s.
        assertEquals(List.of("Steam: 250 / 16,000 mB", "Net: +50 mB/t", "Full in 16s"),
                shows(screen, 152, 30).subList(shows(screen, 152, 30).size() - 3, shows(screen, 152, 30).size()));

        // A fluid conduit west of the boiler takes all the steam in the next tick, during which
        // another 50 mB of water boils.
        MilelioTestWorld.place(level, pos.west(), MilelioBlocks.FLUID_CONDUIT);
        level.tick();
        assertEquals(List.of(9700, 0), List.of(boiler.water.getFluidAmount(), boiler.steam.getFluidAmount()));
    }

    @Test
    void theBoilerPausesOnRedstoneAndKeepsItsFuelWithoutWaterOrSteamRoom() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        BoilerBlockEntity boiler = MilelioTestWorld.place(level, pos, MilelioBlocks.BOILER);
        boiler.inventory.setStackInSlot(0, new ItemStack(Items.LAVA_BUCKET));
        // With no water, 5 ticks leave the lava bucket untouched, so fuel is only taken when the
        // boiler can boil.
        level.tick(5);
        assertTrue(boiler.inventory.getStackInSlot(0).is(Items.LAVA_BUCKET));

        boiler.water.fill(new FluidStack(Fluids.WATER, 16_000), IFluidHandler.FluidAction.EXECUTE);
        // With water, one tick takes the lava, leaves the empty bucket and leaves 3996 of burn
        // time.
        level.tick(1);
        assertTrue(boiler.inventory.getStackInSlot(0).is(Items.BUCKET));
        assertEquals(4000 - 4, boiler.getBurnTimeRemaining());

        Screen screen = open(world, pos);
        // A redstone block on top pauses the boiler: over 40 ticks there is no more steam, no burn
        // time is spent, the status reads Idle and the block goes dark.
        level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(40);
        // The 50 mB is the single tick of boiling before the pause.
        assertEquals(50, boiler.steam.getFluidAmount());
        assertEquals(4000 - 4, boiler.getBurnTimeRemaining());
        assertTrue(shows(screen, 0, 0).contains("Idle"));
        assertFalse(lit(level, pos));
        level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // With the steam tank full it stops, fuel kept.
        boiler.steam.fill(new FluidStack(MilelioFluids.STEAM.get(), 16_000), IFluidHandler.FluidAction.EXECUTE);
        // With the steam tank at 16,000 mB there is no room, so 5 ticks spend no burn time and
        // isBoiling is false.
        level.tick(5);
        assertEquals(4000 - 4, boiler.getBurnTimeRemaining());
        assertFalse(boiler.isBoiling());
    }
}
