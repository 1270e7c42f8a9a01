/*
 * Tests, in an example world loaded fresh by each test, three things: that the block entity
 * renderers submit the expected quads per texture, that the JEI plugin receives the synced recipes
 * with their categories, catalysts, info pages and screen click areas, and that block entities
 * keep their state through a save and load. The frame helpers draw one block entity through the
 * dispatcher into a SubmitNodeStorage. The geometry helpers then pick vertices by texture and
 * measure how far they moved or how tall they span. reload saves a block entity's tag and loads it
 * into the same block placed in a new world.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.milelio.example.MilelioExample;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer.Vertex;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.recording.RecordingJei;
import mezz.jei.recording.RecordingLayout;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import org.junit.jupiter.api.Test;

/** The block entity renderers, the JEI plugin and saving. */
class RenderJeiSaveJobsTest {
    /**
     * Base position for placed blocks; the tests place other blocks at offsets from it (east,
     * above, west).
     */
    private static final BlockPos AT = new BlockPos(0, 64, 0);

    /** One frame of the block entity as the level renderer draws it, the camera at {@code from}. */
    private static SubmitNodeStorage frame(BlockEntity be, float partialTick, Vec3 from) {
        // Fresh storage per call, so quad counts and vertex lists hold this one frame only.
        SubmitNodeStorage out = new SubmitNodeStorage();
        CameraRenderState camera = new CameraRenderState();
        // The camera position must be set before rendering: the dispatcher measures view distance
        // from it, and vertex coordinates come out relative to it.
        camera.pos = from;
        new BlockEntityRenderDispatcher().render(be, partialTick, new PoseStack(), out, camera);
        return out;
    }

    /**
     * Camera at the block's centre with partial tick 0, so vertices are centred on the block; a
     * block's west face sits at x = -0.5.
     */
    private static SubmitNodeStorage frame(BlockEntity be) {
        return frame(be, 0, Vec3.atCenterOf(be.getBlockPos()));
    }

    /**
     * Builds the texture id the render types carry, e.g. "turbine_blade" gives
     * milelio:textures/block/turbine_blade.png.
     */
    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("milelio", "textures/block/" + name + ".png");
    }

    /**
     * Joins the vertices of every geometry submission drawn with that texture, in submission
     * order; moved relies on this order to pair vertices between frames.
     */
    private static List<Vertex> vertices(SubmitNodeStorage out, String texture) {
        return out.customGeometry().stream().filter(s -> tex(texture).equals(s.renderType().texture()))
                .flatMap(s -> s.vertices().stream()).toList();
    }

    /** How far the furthest vertex moved between two frames of the same geometry. */
    private static double moved(List<Vertex> a, List<Vertex> b) {
        // Pairs vertices by index, so b must hold at least as many as a; empty input gives 0.
        double max = 0;
        for (int i = 0; i < a.size(); i++) {
            // Nested hypot gives the 3D distance: dx 3, dy 0, dz 4 gives hypot(3, hypot(0, 4)) =
            // 5.
            max = Math.max(max, Math.hypot(a.get(i).x - b.get(i).x, Math.hypot(a.get(i).y - b.get(i).y, a.get(i).z - b.get(i).z)));
        }
        return max;
    }

    private static double heightSpan(List<Vertex> vs) {
        // Top minus bottom y of the vertices; an empty list gives 0 - 0 = 0.
        return vs.stream().mapToDouble(v -> v.y).max().orElse(0) - vs.stream().mapToDouble(v -> v.y).min().orElse(0);
    }

    @Test
    void theRegisteredRenderersDrawThePlacedBlockEntities() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // Fixes the time of day so the sun-dependent renderers draw the same frame on every run.
        level.setDayTime(6000);
        // The boot records the renderer registration event; its map shows which block entity types
        // got a renderer.
        var registered = ((EntityRenderersEvent.RegisterRenderers) world.boot().events()
                .get(EntityRenderersEvent.RegisterRenderers.class)).getBlockEntityRenderers();
        for (var type : List.of(MilelioBlockEntityTypes.GENERATOR, MilelioBlockEntityTypes.ENERGY_CELL,
                MilelioBlockEntityTypes.ENERGY_CONDUIT, MilelioBlockEntityTypes.ITEM_CONDUIT, MilelioBlockEntityTypes.FLUID_CONDUIT)) {
            // Each of the five types must be registered; the message names the type that is
            // missing.
            assertTrue(registered.containsKey(type.get()), type.getId().toString());
        }
        BlockEntity wind = MilelioTestWorld.place(level, AT, MilelioBlocks.WIND_TURBINE);
        BlockEntity tracker = MilelioTestWorld.place(level, AT.east(4), MilelioBlocks.SOLAR_TRACKER);
        BlockEntity solar = MilelioTestWorld.place(level, AT.east(6), MilelioBlocks.SOLAR_ARRAY);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, AT.east(8), MilelioBlocks.BASIC_ENERGY_CELL);
        BlockEntity conduit = MilelioTestWorld.place(level, AT.east(9), MilelioBlocks.BASIC_ENERGY_CONDUIT);
        // A full cell, so its charge light has something to draw.
        cell.energyStorage.receiveEnergy(cell.energyStorage.getMaxEnergyStored(), false);
        // One level tick before the frames are drawn.
        level.tick(1);

        SubmitNodeStorage turbine = frame(wind);
        for (String part : List.of("turbine_nacelle", "turbine_metal", "solar_concrete")) {
            assertTrue(turbine.quadCount(tex(part)) > 0, part);
        }
        // 3 × (8 × 4 + 2) = 102 blade quads.
        assertEquals(3 * (8 * 4 + 2), turbine.quadCount(tex("turbine_blade")));
        assertEquals(6, frame(tracker).quadCount(tex("solar_tracker_panel")));
        assertTrue(frame(tracker).quadCount(tex("solar_tracker_frame")) > 0);
        // The solar array submits nothing through its block entity renderer.
        assertEquals(0, frame(solar).quadCount());
        assertTrue(frame(cell).quadCount(tex("energy_cell_light")) > 0);
        // The conduit reaches the cell: an arm, the core and the connector plug on that face.
        SubmitNodeStorage tube = frame(conduit);
        // Arm, core and connector quad counts in that order: 6, 6 and 12.
        assertEquals(List.of(6, 6, 12), List.of(tube.quadCount(tex("basic_energy_conduit_arm")),
                tube.quadCount(tex("basic_energy_conduit_core")), tube.quadCount(tex("conduit_connector_auto"))));
        // Beyond its view distance nothing is drawn: 48 blocks for conduits, 64 for the rest.
        Vec3 away = Vec3.atCenterOf(AT.east(9)).add(0, 0, 50);
        assertEquals(0, frame(conduit, 0, away).quadCount());
        assertTrue(frame(cell, 0, away).quadCount() > 0);
    }

    @Test
    void theCellBarEasesToTheChargeInItsBandColour() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(world.level(), AT, MilelioBlocks.BASIC_ENERGY_CELL);
        int max = cell.energyStorage.getMaxEnergyStored();
        // Empty cell: no bar at all.
        assertEquals(0, frame(cell).quadCount());
        cell.energyStorage.receiveEnergy(max, false);
        // The first frame shows 8% of the way: part of the first segment, on four sides, in red.
        SubmitNodeStorage first = frame(cell);
        // 24 quads in the first frame after filling; the bar has not eased to the full charge yet.
        assertEquals(4 * 6, first.quadCount());
        // The first vertex colour, packed as ARGB.
        assertEquals(0xFFF04632, first.customGeometry().get(0).vertices().get(0).color);
        // Each row is {stored energy to leave, quads expected once settled, colour}: full gives 6
        // × 4 × 6 = 144 quads in green, 30% gives 2 × 4 × 6 = 48 in yellow, and empty gives 0.
        int[][] expect = {{max, 6 * 4 * 6, 0xFF5AEB6E}, {max * 3 / 10, 2 * 4 * 6, 0xFFF5C83C}, {0, 0, 0}};
        for (int[] e : expect) {
            // Extracts the stored amount minus the target, so exactly the row's amount remains.
            cell.energyStorage.extractEnergy(cell.energyStorage.getEnergyStored() - e[0], false);
            // The shown fraction moves a step per frame drawn, not per tick; 120 frames let it
            // reach the true charge.
            for (int i = 0; i < 120; i++) {
                frame(cell);
            }
            SubmitNodeStorage settled = frame(cell);
            assertEquals(e[1], settled.quadCount());
            // After settling, the shown fraction matches the real fraction exactly, not just
            // nearly.
            assertEquals(cell.getChargeFraction(), cell.shownFraction);
            // The colour is checked only when a bar is drawn; the empty row has no geometry to
            // read.
            if (e[1] > 0) {
                assertEquals(e[2], settled.customGeometry().get(0).vertices().get(0).color);
            }
        }
    }

    @Test
    void conduitsDrawArmsForTheirConnectionsAndPlugsByFaceMode() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // A cell west of the run, so the first conduit has a machine neighbour that gets a plug.
        MilelioTestWorld.place(level, AT.west(), MilelioBlocks.BASIC_ENERGY_CELL);
        EnergyConduitBlockEntity end = MilelioTestWorld.place(level, AT, MilelioBlocks.BASIC_ENERGY_CONDUIT);
        BlockEntity middle = MilelioTestWorld.place(level, AT.east(), MilelioBlocks.BASIC_ENERGY_CONDUIT);
        BlockEntity last = MilelioTestWorld.place(level, AT.east(2), MilelioBlocks.BASIC_ENERGY_CONDUIT);
        // One tick before any frame is drawn.
        level.tick(1);
        // {arms, core, plug} quads: a straight run hides the core; links between conduits get no plug.
        for (Object[] c : new Object[][]{{end, 12, 0, 12}, {middle, 12, 0, 0}, {last, 6, 6, 0}}) {
            SubmitNodeStorage out = frame((BlockEntity) c[0]);
            assertEquals(List.of(c[1], c[2], c[3]), List.of(out.quadCount(tex("basic_energy_conduit_arm")),
                    out.quadCount(tex("basic_energy_conduit_core")), out.quadCount(tex("conduit_connector_auto"))));
        }
        // Saved and loaded again (as a client loads the update tag), it draws the same tube.
        assertEquals(frame(middle).quadCount(), frame(reload(middle)).quadCount());
        // The last conduit's one arm runs west from the core to the face (camera at the block's centre).
        List<Vertex> arm = vertices(frame(last), "basic_energy_conduit_arm");
        // The arm reaches the west face at x = -0.5, within 1e-4.
        assertEquals(-0.5, arm.stream().mapToDouble(v -> v.x).min().orElseThrow(), 1e-4);
        // Every arm vertex lies west of the core (x < -0.15) inside a thin tube (|y| and |z| under
        // 0.1).
        assertTrue(arm.stream().allMatch(v -> v.x < -0.15 && Math.abs(v.y) < 0.1 && Math.abs(v.z) < 0.1));
        // Input mode on the cell face swaps the plug texture to the input one.
        MilelioFaceModes.set(end.faceModes, Direction.WEST, MilelioIOMode.INPUT);
        assertEquals(12, frame(end).quadCount(tex("conduit_connector_input")));
        // Disabling the cell face leaves one arm to middle plus the core, 12 quads in all with no
        // plug.
        MilelioFaceModes.set(end.faceModes, Direction.WEST, MilelioIOMode.DISABLED);
        SubmitNodeStorage closed = frame(end);
        assertEquals(List.of(6, 6, 6 + 6), List.of(closed.quadCount(tex("basic_energy_conduit_arm")),
                closed.quadCount(tex("basic_energy_conduit_core")), closed.quadCount()));

        // A crusher above the item conduit, so the conduit's UP face meets a machine.
        MilelioTestWorld.place(level, AT.above(3), MilelioBlocks.CRUSHER);
        ItemConduitBlockEntity items = MilelioTestWorld.place(level, AT.above(2), MilelioBlocks.RAPID_ITEM_CONDUIT);
        level.tick(1);
        for (var c : List.of(ItemConduitBlockEntity.Connection.BOTH, ItemConduitBlockEntity.Connection.OUTPUT)) {
            // Each connection mode draws its own plug texture while the arm toward the crusher
            // stays at 6 quads.
            items.setConnection(Direction.UP, c);
            String plug = c == ItemConduitBlockEntity.Connection.BOTH ? "both" : "output";
            assertEquals(12, frame(items).quadCount(tex("conduit_connector_" + plug)), plug);
            assertEquals(6, frame(items).quadCount(tex("rapid_item_conduit_arm")));
        }
    }

    @Test
    void theRotorTurnsFasterWhileProducingAndTheTrackerFollowsTheSun() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // Time 6000, which the tracker checks below treat as noon.
        level.setDayTime(6000);
        GeneratorBlockEntity running = MilelioTestWorld.place(level, AT, MilelioBlocks.WIND_TURBINE);
        GeneratorBlockEntity idle = MilelioTestWorld.place(level, AT.east(10), MilelioBlocks.WIND_TURBINE);
        // A redstone block beside the second turbine; the asserts below expect it to produce
        // nothing.
        level.setBlock(AT.east(10).north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(1);
        assertTrue(running.getCachedOutput() > 0);
        assertEquals(0, idle.getCachedOutput());
        // Blade travel over one tick: index 0 for the producing turbine, 1 for the idle one.
        double[] step = new double[2];
        for (GeneratorBlockEntity be : List.of(running, idle)) {
            Vec3 eye = Vec3.atCenterOf(be.getBlockPos());
            // Three frames per turbine: partial tick 0, partial tick 0.5, then partial tick 0
            // again after one level tick.
            SubmitNodeStorage now = frame(be, 0, eye);
            SubmitNodeStorage half = frame(be, 0.5f, eye);
            // The tick advances the whole level, so the idle turbine is measured one tick later
            // than the running one.
            level.tick(1);
            SubmitNodeStorage next = frame(be, 0, eye);
            double full = moved(vertices(now, "turbine_blade"), vertices(next, "turbine_blade"));
            // The partial tick moves the blades part of the way to the next tick's place.
            assertEquals(full / 2, moved(vertices(now, "turbine_blade"), vertices(half, "turbine_blade")), full * 0.01);
            // The solar_concrete geometry stays in place between the ticks.
            assertEquals(0, moved(vertices(now, "solar_concrete"), vertices(next, "solar_concrete")), 1e-6);
            step[be == running ? 0 : 1] = full;
        }
        // The idle rotor still turns, only slower.
        assertTrue(step[1] > 0);
        // Producing must turn the rotor more than five times as far per tick; the message shows
        // both values.
        assertTrue(step[0] > 5 * step[1], step[0] + " vs " + step[1]);

        BlockEntity tracker = MilelioTestWorld.place(level, AT.east(20), MilelioBlocks.SOLAR_TRACKER);
        // Under the noon sun the panel spans under 0.03 in height.
        assertTrue(heightSpan(vertices(frame(tracker), "solar_tracker_panel")) < 0.03); // flat under the noon sun
        level.setDayTime(1000);
        // At time 1000 the same panel spans over 0.7, so it has tilted.
        assertTrue(heightSpan(vertices(frame(tracker), "solar_tracker_panel")) > 0.7); // tilted toward the morning sun
    }

    @Test
    void theTurbineItemModelDrawsTheTurbineGroundedInTheItemCube() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        // The boot records the special model renderer event; its map goes from an id to the codec
        // of an unbaked renderer.
        var registered = ((RegisterSpecialModelRendererEvent) world.boot().events()
                .get(RegisterSpecialModelRendererEvent.class)).getRegistered();
        // Cast through Object, since the map's value type is not the Float-argument renderer.
        @SuppressWarnings("unchecked")
        var codec = (MapCodec<SpecialModelRenderer.Unbaked<Float>>) (Object) registered.get(
                Identifier.fromNamespaceAndPath("milelio", "wind_turbine"));
        // Decoded from an empty JSON map, so the model needs no fields, then baked.
        SpecialModelRenderer<Float> renderer = codec.decode(JsonOps.INSTANCE, Map.of()).getOrThrow()
                .bake(new SpecialModelRenderer.BakingContext());
        // Any other item gives no argument, so nothing is drawn for it.
        assertNull(renderer.extractArgument(new ItemStack(MilelioItems.BASIC_ENERGY_CELL_ITEM.get())));
        SubmitNodeStorage out = new SubmitNodeStorage();
        // Drawn at full brightness with an identity pose, so the vertices are in item-model space.
        renderer.submit(renderer.extractArgument(new ItemStack(MilelioItems.SMALL_WIND_TURBINE_ITEM.get())), new PoseStack(), out, LightTexture.FULL_BRIGHT, 0, false, 0);
        // The item draws the same 102 blade quads as the placed block.
        assertEquals(3 * (8 * 4 + 2), out.quadCount(tex("turbine_blade")));
        List<Vertex> all = out.customGeometry().stream().flatMap(g -> g.vertices().stream()).toList();
        // The lowest vertex sits at y = 0, so the turbine stands on the bottom of the cube.
        assertEquals(0, all.stream().mapToDouble(v -> v.y).min().orElseThrow(), 1e-5);
        // Every vertex stays inside the unit cube, with 1e-5 slack on each bound.
        assertTrue(all.stream().allMatch(v -> Math.min(v.x, Math.min(v.y, v.z)) > -1e-5
                && Math.max(v.x, Math.max(v.y, v.z)) < 1 + 1e-5));
    }

    @Test
    void jeiGetsTheSyncedRecipesInTheirCategoriesWithCatalystsAndInfoPages() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        RecordingJei jei = world.jei();
        // The recipes the host synced; JEI must show exactly these.
        var book = world.boot().recipes().recipeMap();
        // Each entry: JEI type, recipe type supplier, category title, and the three catalyst
        // blocks in the expected order.
        for (var kind : List.of(List.of(MilelioJeiPlugin.CRUSHING, MilelioRecipes.CRUSHING_TYPE, "Crushing", MilelioBlocks.CRUSHER,
                        MilelioBlocks.ADVANCED_CRUSHER, MilelioBlocks.ELITE_CRUSHER),
                List.of(MilelioJeiPlugin.ALLOYING, MilelioRecipes.ALLOYING_TYPE, "Alloying", MilelioBlocks.ALLOY_FORGE,
                        MilelioBlocks.ADVANCED_ALLOY_FORGE, MilelioBlocks.ELITE_ALLOY_FORGE))) {
            IRecipeType<?> type = (IRecipeType<?>) kind.get(0);
            @SuppressWarnings({"unchecked", "rawtypes"})
            List<Object> sent = ((java.util.Collection<RecipeHolder<?>>) book.byType((RecipeType) ((Supplier<?>) kind.get(1)).get()))
                    .stream().map(h -> (Object) h.value()).toList();
            assertFalse(sent.isEmpty());
            // Same recipes as the sync sent; the size check next catches duplicates that the set
            // comparison would hide.
            assertEquals(Set.copyOf(sent), Set.copyOf(jei.recipes(type)));
            assertEquals(sent.size(), jei.recipes(type).size());
            assertEquals(kind.get(2), jei.category(type).getTitle().getString());
            // The catalysts are compared as the blocks of their BlockItems, in order.
            assertEquals(kind.subList(3, 6).stream().map(b -> ((Supplier<?>) b).get()).toList(),
                    jei.catalysts(type).stream().map(s -> ((net.minecraft.world.item.BlockItem) s.getItem()).getBlock()).toList());
        }
        // Takes the first alloying recipe whose first input accepts a gold ingot.
        AlloyingRecipe electrum = jei.recipes(MilelioJeiPlugin.ALLOYING).stream()
                .filter(r -> r.inputA().test(new ItemStack(Items.GOLD_INGOT))).findFirst().orElseThrow();
        RecordingLayout layout = jei.layout(MilelioJeiPlugin.ALLOYING, electrum);
        // Gold fills the first input slot, and the layout has two inputs.
        assertEquals(Items.GOLD_INGOT, layout.slots(RecipeIngredientRole.INPUT).get(0).stacks().get(0).getItem());
        assertEquals(2, layout.slots(RecipeIngredientRole.INPUT).size());
        ItemStack out = layout.slots(RecipeIngredientRole.OUTPUT).get(0).stacks().get(0);
        // The output is checked as registry id plus count, "milelio:electrum x2".
        assertEquals("milelio:electrum x2", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(out.getItem()) + " x" + out.getCount());
        // Exactly three catalysts are registered for vanilla smelting.
        assertEquals(3, jei.catalysts(RecipeTypes.SMELTING).size());
        assertEquals("A book about everything in Milelio.",
                jei.infoPages(new ItemStack(MilelioItems.GUIDE.get())).get(0).lines().get(0).getString());
        // No info page may open with a "jei." key; that text would be a key shown in place of
        // translated text.
        for (var page : jei.infoPages()) {
            assertFalse(page.lines().get(0).getString().startsWith("jei."), page.toString());
        }
    }

    @Test
    void machineScreensGiveJeiTheirRecipeClickAreas() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        // Pairs of machine block and the one recipe type its screen's click area should open.
        List<Object[]> cases = List.of(new Object[]{MilelioBlocks.CRUSHER, MilelioJeiPlugin.CRUSHING},
                new Object[]{MilelioBlocks.ALLOY_FORGE, MilelioJeiPlugin.ALLOYING},
                new Object[]{MilelioBlocks.AURORITE_FURNACE, RecipeTypes.SMELTING},
                new Object[]{MilelioBlocks.HEAT_GENERATOR, RecipeTypes.SMELTING_FUEL});
        for (int i = 0; i < cases.size(); i++) {
            @SuppressWarnings("unchecked")
            Supplier<Block> block = (Supplier<Block>) cases.get(i)[0];
            // Two blocks apart per machine, so no two share a position.
            BlockPos pos = AT.east(2 * i);
            MilelioTestWorld.place(world.level(), pos, block);
            // Using the top face opens the machine's screen, which the next line reads as the
            // current screen.
            MilelioTestWorld.use(world, pos, Direction.UP);
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) MilelioTestWorld.screen();
            var areas = world.jei().clickableAreas(screen, 0, 0);
            // Exactly one click area, carrying only the expected type.
            assertEquals(1, areas.size());
            assertEquals(List.of(cases.get(i)[1]), areas.get(0).getRecipeTypes());
        }
    }

    /** Saves as the host does and loads the data into the same block placed in a new world. */
    private static <T extends BlockEntity> T reload(T be) {
        // Saved without metadata, the same data that loadWithComponents reads back.
        var tag = be.saveWithoutMetadata(be.getLevel().registryAccess());
        ServerLevel fresh = MilelioTestWorld.load().level();
        // Placing the same block state at the same position gives the new world its own block
        // entity to load into.
        fresh.setBlock(be.getBlockPos(), be.getBlockState(), Block.UPDATE_ALL);
        @SuppressWarnings("unchecked")
        T loaded = (T) fresh.getBlockEntity(be.getBlockPos());
        // Problems while reading are discarded, so a field that fails to load shows up as a failed
        // assert below, not an error.
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, fresh.registryAccess(), tag));
        return loaded;
    }

    @Test
    void aCellALaneMachineAndAConduitKeepTheirStateThroughSaveAndLoad() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, AT, MilelioBlocks.BASIC_ENERGY_CELL);
        // 12345 is below the cell's capacity, so the stored amount is expected to survive exactly.
        cell.energyStorage.receiveEnergy(12345, false);
        cell.battery.setStackInSlot(0, new ItemStack(MilelioItems.RESONANT_BATTERY.get()));
        MilelioFaceModes.set(cell.faceModes, Direction.UP, MilelioIOMode.OUTPUT);
        // One redstone cycle and one auto-output toggle; the asserts expect mode 1 and auto-output
        // off afterwards.
        cell.cycleRedstoneMode();
        cell.toggleAutoOutput();
        EnergyCellBlockEntity cell2 = reload(cell);
        assertEquals(12345, cell2.energyStorage.getEnergyStored());
        assertTrue(cell2.battery.getStackInSlot(0).is(MilelioItems.RESONANT_BATTERY.get()));
        // Index 1 is UP in Direction order; OUTPUT is stored as byte 2.
        assertEquals(List.of((byte) 2, (byte) 1, false), List.of(cell2.faceModes[1], cell2.getRedstoneMode(), cell2.isAutoOutput()));

        CrusherBlockEntity crusher = MilelioTestWorld.place(level, AT.east(2), MilelioBlocks.CRUSHER);
        crusher.energyStorage.receiveEnergy(5000, false);
        // Raw iron in input slot (1, 0) and sand in output slot 2, so slot contents of both kinds
        // are covered.
        crusher.inventory.setStackInSlot(crusher.inputSlot(1, 0), new ItemStack(Items.RAW_IRON, 7));
        crusher.inventory.setStackInSlot(crusher.outputSlot(2), new ItemStack(Items.SAND, 3));
        crusher.upgrades.setStackInSlot(MilelioUpgrades.SPEED, new ItemStack(MilelioItems.SPEED_UPGRADE.get(), 2));
        MilelioFaceModes.set(crusher.getFaceModes(), Direction.NORTH, MilelioIOMode.INPUT);
        // One cycle of the DOWN face's energy mode; index 0 is expected to hold 3 after reload.
        crusher.cycleEnergyMode(Direction.DOWN);
        crusher.setFilter(0, new ItemStack(Items.RAW_IRON));
        crusher.toggleFilter();
        crusher.toggleAutoSort();
        crusher.toggleAutoEject();
        // Three ticks so the crusher makes progress on lane 1; the assert next requires it to be
        // above zero.
        level.tick(3);
        crusher.setRedstoneMode((byte) 2);
        // Progress is read before saving and must match after loading.
        int progress = crusher.getProgressPercent(1);
        assertTrue(progress > 0);
        CrusherBlockEntity crusher2 = reload(crusher);
        assertEquals(crusher.energyStorage.getEnergyStored(), crusher2.energyStorage.getEnergyStored());
        assertEquals(7, crusher2.inventory.getStackInSlot(crusher.inputSlot(1, 0)).getCount());
        assertTrue(crusher2.inventory.getStackInSlot(crusher.outputSlot(2)).is(Items.SAND));
        assertEquals(2, crusher2.upgrades.getStackInSlot(MilelioUpgrades.SPEED).getCount());
        // Index 2 is NORTH, holding INPUT as byte 1, alongside the energy mode, progress and
        // redstone mode 2.
        assertEquals(List.of((byte) 1, (byte) 3, progress, (byte) 2), List.of(crusher2.getFaceModes()[2],
                crusher2.getEnergyModes()[0], crusher2.getProgressPercent(1), crusher2.getRedstoneMode()));
        // Filter on and auto-sort on after one toggle each, auto-eject off after one toggle, and
        // the raw iron filter kept.
        assertEquals(List.of(true, true, false, true), List.of(crusher2.isFilterEnabled(), crusher2.isAutoSort(),
                crusher2.isAutoEject(), crusher2.getFilter(0).is(Items.RAW_IRON)));

        ItemConduitBlockEntity conduit = MilelioTestWorld.place(level, AT.east(4), MilelioBlocks.RAPID_ITEM_CONDUIT);
        // Per-face settings on EAST, and WEST switched off, to check that face-keyed state is
        // saved.
        conduit.setConnection(Direction.EAST, ItemConduitBlockEntity.Connection.BOTH);
        conduit.setConnection(Direction.WEST, ItemConduitBlockEntity.Connection.OFF);
        conduit.cycleRedstoneMode(Direction.EAST);
        conduit.toggleBlacklist(Direction.EAST);
        conduit.setFilter(Direction.EAST, 3, new ItemStack(Items.COAL, 5));
        // Four stone are inserted through the UP face handler, and the whole stack must be
        // accepted.
        assertTrue(conduit.handlerFor(Direction.UP).insertItem(0, new ItemStack(Items.STONE, 4), false).isEmpty());
        ItemConduitBlockEntity conduit2 = reload(conduit);
        assertEquals(List.of(ItemConduitBlockEntity.Connection.BOTH, ItemConduitBlockEntity.Connection.OFF, 1, true),
                List.of(conduit2.connection(Direction.EAST), conduit2.connection(Direction.WEST),
                        conduit2.redstoneMode(Direction.EAST), conduit2.isBlacklist(Direction.EAST)));
        assertTrue(conduit2.getFilter(Direction.EAST, 3).is(Items.COAL));
        // Dropping the reloaded conduit's contents must spawn the four stone within two blocks, so
        // buffered items survive the save.
        conduit2.dropContents(conduit2.getLevel(), conduit2.getBlockPos());
        assertEquals(4, conduit2.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(conduit2.getBlockPos()).inflate(2))
                .stream().filter(e -> e.getItem().is(Items.STONE)).mapToInt(e -> e.getItem().getCount()).sum());
    }
}
