/*
 * Runs the lane machines (the three aurorite furnace tiers, the crusher and the alloy forge) in a
 * loaded example world and checks per-lane timing and energy cost, both screens, upgrade cards,
 * expansion kits and what automation may move through each face. Each test builds a world with
 * world(), places a machine with machine() so energy arrives through its capability as a cable
 * would deliver it, then ticks the level and reads the inventory through inputSlot and outputSlot.
 * Screen tests open the GUI with a use click. They then work only through helpers that read
 * tooltips from an extracted frame or click widgets and menu slots, so each result is one a player
 * could reach.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class LaneMachineJobsTest {
    /**
     * The shared machine position for most tests; the furnace tier test instead places its
     * machines along x at 4, 8 and 12.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /** A fresh level with the player beside POS, empty-handed (it logs in holding the guide). */
    static MilelioExample.Loaded world() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        world.player().setPos(0.5, 64, 2.5);
        // An empty hand matters: with shift held, an empty hand opens the config screen, while a
        // held upgrade card or kit is applied to the machine instead.
        world.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return world;
    }

    /** Places the machine and feeds it through its energy capability, as a cable would. */
    static <T extends MilelioLaneMachine> T machine(MilelioExample.Loaded world, BlockPos pos,
            Supplier<? extends Block> block, int energy) {
        T machine = MilelioTestWorld.place(world.level(), pos, block);
        // Energy goes in through the top face with simulate false, so the machine's own capacity
        // and receive rules apply rather than a direct write to its store.
        IEnergyStorage.of(world.level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP))
                .receiveEnergy(energy, false);
        return machine;
    }

    static ItemStack out(MilelioLaneMachine m, int lane) {
        // Reads the output slot straight from the internal inventory, bypassing the face rules
        // that the automation test checks.
        return m.inventory.getStackInSlot(m.outputSlot(lane));
    }

    static Item silver() {
        return MilelioMaterials.INGOT.get("silver").get();
    }

    static List<String> tooltip(Screen screen, int x, int y) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, x, y, 0);
        // Only the first tooltip's lines are returned, and an empty list when nothing is hovered,
        // so callers can use contains or get(0).
        return g.tooltips.isEmpty() ? List.of() : g.tooltips.get(0).lines().stream().map(l -> l.getString()).toList();
    }

    static void clickButton(Screen screen, String label) {
        // The cast assumes every child is an AbstractWidget; the first widget whose label matches
        // exactly is clicked 2 pixels inside its corner with button 0, and orElseThrow fails the
        // test when none matches.
        AbstractWidget button = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(button.getX() + 2, button.getY() + 2, 0), false);
    }

    /** Clicks the face of the config screen's block preview whose tooltip names it. */
    static void clickFace(Screen screen, String face) {
        // Probes every third pixel over x 157..242 and y 59..113, renders a frame at each point,
        // and clicks the first point whose tooltip names the face.
        for (int x = 157; x < 243; x += 3) {
            for (int y = 59; y < 114; y += 3) {
                if (tooltip(screen, x, y).contains(face)) {
                    screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
                    return;
                }
            }
        }
        // Reached only when no probed point showed the face's tooltip.
        throw new AssertionError("no " + face + " face in the preview");
    }

    /** The player clicks a slot of the open menu with {@code carried} on the cursor; returns the cursor. */
    static ItemStack clickSlot(MilelioExample.Loaded world, int slot, ItemStack carried) {
        world.player().containerMenu.setCarried(carried);
        // A PICKUP click with button 0 goes through the client game mode, so the menu's own slot
        // rules decide the exchange. What stays on the cursor is what the slot refused or handed
        // back: an empty result means the whole stack went in.
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(world.player().containerMenu.containerId, slot, 0,
                ContainerInput.PICKUP, world.player());
        return world.player().containerMenu.getCarried();
    }

    static String overlay(MilelioExample.Loaded world) {
        // Tests read the last overlay message to check the text shown after a card install or a
        // kit use.
        return world.player().overlayMessages.getLast().getString();
    }

    @Test
    void auroriteFurnacesSmeltEveryLaneIn100TicksAt20FePerLane() {
        MilelioExample.Loaded world = world();
        int x = 0;
        for (var block : List.of(MilelioBlocks.AURORITE_FURNACE, MilelioBlocks.ADVANCED_AURORITE_FURNACE,
                MilelioBlocks.ELITE_AURORITE_FURNACE)) {
            // x += 4 places the three tiers at x 4, 8 and 12, the positions the final lane-count
            // check reads back.
            MilelioLaneMachine m = machine(world, new BlockPos(x += 4, 64, 0), block, 20_000);
            for (int lane = 0; lane < m.lanes; lane++) {
                m.inventory.setStackInSlot(m.inputSlot(lane, 0), new ItemStack(Items.RAW_IRON, 2));
            }
            // After 99 ticks lane 0 is still empty and the 100th tick finishes it, so one smelt
            // takes exactly 100 ticks.
            world.level().tick(99);
            assertTrue(out(m, 0).isEmpty());
            world.level().tick(1);
            for (int lane = 0; lane < m.lanes; lane++) {
                assertTrue(ItemStack.isSameItem(new ItemStack(Items.IRON_INGOT), out(m, lane)), "lane " + lane);
                // Each lane used one of its two raw iron, so all lanes ran in parallel.
                assertEquals(1, m.inventory.getStackInSlot(m.inputSlot(lane, 0)).getCount());
            }
            // Every running lane draws 20 FE each tick: the 3-lane furnace ends at 20,000 - 100 *
            // 20 * 3 = 14,000 FE.
            assertEquals(20_000 - 100 * 20 * m.lanes, m.energyStorage.getEnergyStored(), block.getId().toString());
        }
        // The three tiers have 3, 5 and 7 lanes.
        assertEquals(List.of(3, 5, 7), List.of(4, 8, 12).stream()
                .map(px -> ((MilelioLaneMachine) world.level().getBlockEntity(new BlockPos(px, 64, 0))).lanes).toList());
    }

    @Test
    void crusherCrushesRawIronIntoTwoDustAt40FePerLane() {
        MilelioExample.Loaded world = world();
        CrusherBlockEntity crusher = machine(world, POS, MilelioBlocks.CRUSHER, 10_000);
        // Only lane 1 is loaded, so the energy check counts one lane: 10,000 - 100 * 40 = 6,000
        // FE, with the idle lanes drawing nothing.
        crusher.inventory.setStackInSlot(crusher.inputSlot(1, 0), new ItemStack(Items.RAW_IRON));
        world.level().tick(100);
        assertEquals(new ItemStack(MilelioMaterials.VANILLA_DUST.get("iron").get(), 2).toString(), out(crusher, 1).toString());
        assertEquals(10_000 - 100 * 40, crusher.energyStorage.getEnergyStored());
    }

    @Test
    void alloyForgeAlloysItsTwoInputsInEitherOrder() {
        MilelioExample.Loaded world = world();
        AlloyForgeBlockEntity forge = machine(world, POS, MilelioBlocks.ALLOY_FORGE, 40_000);
        // Lanes 0 and 1 hold gold and silver in opposite order; lane 2 holds two gold ingots, a
        // pair that has no recipe.
        ItemStack[][] lanes = {{new ItemStack(Items.GOLD_INGOT), new ItemStack(silver())},
                {new ItemStack(silver()), new ItemStack(Items.GOLD_INGOT)},
                {new ItemStack(Items.GOLD_INGOT), new ItemStack(Items.GOLD_INGOT)}};
        for (int lane = 0; lane < 3; lane++) {
            for (int k = 0; k < 2; k++) {
                forge.inventory.setStackInSlot(forge.inputSlot(lane, k), lanes[lane][k]);
            }
        }
        world.level().tick(100);
        Item electrum = MilelioMaterials.ELECTRUM.get();
        assertEquals(List.of("2 " + electrum, "2 " + electrum, "0 minecraft:air"),
                List.of(out(forge, 0).toString(), out(forge, 1).toString(), out(forge, 2).toString()));
        // Lane 2 produced nothing and still holds both gold ingots, in whichever of its two input
        // slots.
        assertEquals(2, forge.inventory.getStackInSlot(forge.inputSlot(2, 0)).getCount()
                + forge.inventory.getStackInSlot(forge.inputSlot(2, 1)).getCount());
    }

    @Test
    void theMainScreenShowsEachLanesProgressAndTheEnergy() {
        MilelioExample.Loaded world = world();
        // 30 ticks of one lane at 20 FE/t leave 12,600 - 600 = 12,000 FE, which the gauge shows as
        // 12 kFE of 20 kFE.
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.AURORITE_FURNACE, 12_600);
        m.inventory.setStackInSlot(m.inputSlot(1, 0), new ItemStack(Items.RAW_IRON));
        MilelioTestWorld.use(world, POS, Direction.UP);
        world.level().tick(30);
        Screen screen = MilelioTestWorld.screen();
        assertInstanceOf(MilelioMachineScreen.class, screen);
        // The panel is centred in the GUI area, and its width comes from the 3-lane layout; each
        // probe sits a few pixels inside an arrow column or the gauge.
        int left = (Minecraft.GUI_WIDTH - MilelioLaneLayout.width(3)) / 2;
        int top = (Minecraft.GUI_HEIGHT - MilelioLaneLayout.HEIGHT) / 2;
        int arrowY = top + MilelioLaneLayout.arrowTop(1) + 2;
        assertEquals("Lane 1: 0%", tooltip(screen, left + MilelioLaneLayout.columnX(3, 0) + 4, arrowY).get(0));
        // Lane labels count from 1, so the item in lane index 1 appears as Lane 2: 30 of its 100
        // ticks give 30%, while Lane 1 holds nothing and reads 0%.
        assertEquals("Lane 2: 30%", tooltip(screen, left + MilelioLaneLayout.columnX(3, 1) + 4, arrowY).get(0));
        assertEquals("Energy: 12 kFE / 20 kFE",
                tooltip(screen, left + MilelioLaneLayout.gaugeX(3) + 4, top + 30).get(0));
        // A point 10 pixels in from the panel's top-right corner shows the run state and the
        // current draw of the one running lane.
        assertEquals(List.of("Running", "Usage: 20 FE/t"), tooltip(screen, left + MilelioLaneLayout.width(3) - 10, top + 6));
        // The player inventory (after 3 inputs and 3 outputs) is centred: its 9 slot frames of 18 leave equal margins.
        assertEquals(MilelioLaneLayout.width(3) - 9 * 18, 2 * (world.player().containerMenu.slots.get(6).x - 1));
    }

    @Test
    void theConfigScreenSetsFacesThatEjectIntoAndPullFromChestsThroughTheFilter() {
        MilelioExample.Loaded world = world();
        // With no energy nothing smelts, so the slot counts below reflect only items moved through
        // the faces.
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.AURORITE_FURNACE, 0);
        ChestBlockEntity outChest = MilelioTestWorld.place(world.level(), POS.west(), () -> Blocks.CHEST);
        ChestBlockEntity inChest = MilelioTestWorld.place(world.level(), POS.east(), () -> Blocks.CHEST);
        inChest.setItem(0, new ItemStack(Items.DIAMOND, 20));
        inChest.setItem(1, new ItemStack(Items.RAW_IRON, 20));
        inChest.setItem(2, new ItemStack(Items.RAW_GOLD, 20));
        // Lane 0's output holds five ingots for the west face to eject.
        m.inventory.setStackInSlot(m.outputSlot(0), new ItemStack(Items.IRON_INGOT, 5));
        // Shift with an empty hand opens the face config screen instead of the main one.
        world.player().setShiftKeyDown(true);
        MilelioTestWorld.use(world, POS, Direction.UP);
        Screen screen = MilelioTestWorld.screen();
        assertInstanceOf(MilelioFaceConfigScreen.class, screen);
        clickFace(screen, "East");
        // One click sets the east face to INPUT; the face-mode array is indexed by Direction
        // ordinal and stores IOMode ordinals.
        assertEquals(MilelioIOMode.INPUT.ordinal(), m.getFaceModes()[Direction.EAST.ordinal()]);
        world.level().tick(8);
        // The AUTO west face ejected the ingots; the INPUT east face pulled 16 smeltable items, no diamonds.
        assertEquals("5 minecraft:iron_ingot", outChest.getItem(0).toString());
        assertEquals("16 minecraft:raw_iron", m.inventory.getStackInSlot(0).toString());
        // The diamonds stay put because the furnace cannot smelt them.
        assertEquals(20, inChest.getItem(0).getCount());
        clickButton(screen, "Filter");
        // With the filter page open, menu slot 0 is the filter; the cursor still holds all 3 raw
        // gold after the click.
        assertEquals(3, clickSlot(world, 0, new ItemStack(Items.RAW_GOLD, 3)).getCount());
        world.level().tick(8);
        assertEquals("16 minecraft:raw_gold", m.inventory.getStackInSlot(1).toString());
        // The chest's raw iron stays at 4 because, with raw gold in the filter, only raw gold is
        // pulled, 16 of the 20.
        assertEquals(4, inChest.getItem(1).getCount());
        clickButton(screen, "Auto eject");
        world.level().tick(8);
        // After the Auto eject button, eight more ticks pull no more raw gold: the chest keeps 4
        // and input slot 2 stays empty.
        assertEquals(4, inChest.getItem(2).getCount());
        assertTrue(m.inventory.getStackInSlot(2).isEmpty());
    }

    @Test
    void theGearTabOpensTheConfigWhoseButtonsSortStopByRedstoneAndCloseEnergyFaces() {
        MilelioExample.Loaded world = world();
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.AURORITE_FURNACE, 20_000);
        m.inventory.setStackInSlot(0, new ItemStack(Items.RAW_IRON, 10));
        m.inventory.setStackInSlot(1, new ItemStack(Items.RAW_GOLD, 1));
        MilelioTestWorld.use(world, POS, Direction.UP);
        Screen main = MilelioTestWorld.screen();
        MilelioTestWorld.render(main);
        // The first extra area of the screen is taken as the gear tab and clicked 5 pixels inside
        // its corner.
        Rect2i gear = ((MilelioContainerScreen<?>) main).extraAreas().get(0);
        main.mouseClicked(new MouseButtonEvent(gear.getX() + 5, gear.getY() + 5, 0), false);
        Screen screen = MilelioTestWorld.screen();
        assertInstanceOf(MilelioFaceConfigScreen.class, screen);
        clickButton(screen, "Auto sort");
        world.level().tick(4);
        // Auto sort splits the 10 raw iron 5 and 5 between input slots 0 and 2, while the single
        // raw gold in slot 1 stays.
        assertEquals(List.of(5, 1, 5), List.of(0, 1, 2).stream().map(s -> m.inventory.getStackInSlot(s).getCount()).toList());
        // Four ticks of work so far; a redstone signal holds the machine until the button ignores it.
        world.level().setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        world.level().tick(10);
        // Status 3 while the redstone signal holds the machine; the progress stays at 4% from the
        // four earlier ticks of a 100-tick job.
        assertEquals(3, m.getStatus());
        assertEquals(4, m.getProgressPercent());
        clickButton(screen, "Redstone");
        world.level().tick(10);
        // Once the button makes the machine ignore redstone, ten more ticks raise the progress
        // from 4% to 14%.
        assertEquals(14, m.getProgressPercent());
        clickButton(screen, "Energy");
        // After the Energy button, a face click changes energy access: the top face loses its
        // energy capability while north still has one.
        clickFace(screen, "Up");
        assertNull(world.level().getCapability(Capabilities.Energy.BLOCK, POS, Direction.UP));
        assertTrue(world.level().getCapability(Capabilities.Energy.BLOCK, POS, Direction.NORTH) != null);
    }

    @Test
    void upgradeCardsFromTheHandOrTheConfigSlotsChangeSpeedEnergyAndVolume() {
        MilelioExample.Loaded world = world();
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.AURORITE_FURNACE, 20_000);
        world.player().setShiftKeyDown(true);
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.SPEED_UPGRADE.get(), 2));
        MilelioTestWorld.use(world, POS, Direction.UP);
        // Shift-use with two speed cards installs both and empties the hand; the message counts
        // them against a limit of 8.
        assertEquals("Installed 2 upgrade(s) (2/8)", overlay(world));
        assertTrue(world.player().getMainHandItem().isEmpty());
        // Shift is still held and the hand is now empty, so this use opens the config screen with
        // the upgrade slots.
        MilelioTestWorld.use(world, POS, Direction.UP);
        // Upgrade slots 9..11: a card only goes into its own kind's slot, at most 8.
        assertEquals(2, clickSlot(world, 9, new ItemStack(MilelioItems.ENERGY_UPGRADE.get(), 2)).getCount());
        assertTrue(clickSlot(world, 10, new ItemStack(MilelioItems.ENERGY_UPGRADE.get(), 2)).isEmpty());
        // Ten muffling cards on their slot: 8 go in and 2 stay on the cursor.
        assertEquals(2, clickSlot(world, 11, new ItemStack(MilelioItems.MUFFLING_UPGRADE.get(), 10)).getCount());
        // upgrades.count takes a kind index: speed 0, energy 1, muffling 2.
        assertEquals(List.of(2, 2, 8), List.of(0, 1, 2).stream().map(m.upgrades::count).toList());
        m.inventory.setStackInSlot(0, new ItemStack(Items.RAW_IRON));
        // Two speed cards halve the 100-tick job, so nothing is out after 49 ticks and one ingot
        // appears on the 50th.
        world.level().tick(49);
        assertTrue(out(m, 0).isEmpty());
        world.level().tick(1);
        // Twice as fast (1 + 0.5 * 2), 20 FE x (1 + 0.6 * 2) x (1 - 0.1 * 2) = 35 FE/t, silent.
        assertEquals(1, out(m, 0).getCount());
        // 50 ticks at 35 FE/t use 1,750 FE, leaving 18,250.
        assertEquals(20_000 - 50 * 35, m.energyStorage.getEnergyStored());
        assertTrue(world.level().getPlayedSounds().stream().noneMatch(s -> s.sound() == net.minecraft.sounds.SoundEvents.BLASTFURNACE_FIRE_CRACKLE));
        // Cutting the muffling cards to 4 lets the crackle play again, its last volume 0.35 scaled
        // by 0.5.
        m.upgrades.setStackInSlot(2, new ItemStack(MilelioItems.MUFFLING_UPGRADE.get(), 4));
        m.inventory.setStackInSlot(0, new ItemStack(Items.RAW_IRON));
        world.level().tick(50);
        assertEquals(0.35f * 0.5f, world.level().getPlayedSounds().getLast().volume());
    }

    @Test
    void expansionKitsAddLanesKeepingContentsAndTheTierSlotStepsBack() {
        MilelioExample.Loaded world = world();
        // A 3-lane crusher with contents, a speed card and energy, all of which must survive the
        // expansion.
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.CRUSHER, 5_000);
        m.inventory.setStackInSlot(m.inputSlot(0, 0), new ItemStack(Items.RAW_IRON, 3));
        m.inventory.setStackInSlot(m.outputSlot(2), new ItemStack(Items.RAW_GOLD, 4));
        m.upgrades.setStackInSlot(0, new ItemStack(MilelioItems.SPEED_UPGRADE.get()));
        world.player().setShiftKeyDown(true);
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.ELITE_EXPANSION_KIT.get()));
        MilelioTestWorld.use(world, POS, Direction.UP);
        // The elite kit does not fit a 3-lane machine, and the kit stays in the hand.
        assertEquals("This kit does not fit a machine with 3 lanes", overlay(world));
        assertEquals(1, world.player().getMainHandItem().getCount());
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.ADVANCED_EXPANSION_KIT.get()));
        MilelioTestWorld.use(world, POS, Direction.UP);
        // The advanced kit replaces the block with the advanced crusher, so the block entity is
        // fetched again.
        assertEquals("Expanded to 5 lanes", overlay(world));
        assertTrue(world.player().getMainHandItem().isEmpty());
        MilelioLaneMachine five = (MilelioLaneMachine) world.level().getBlockEntity(POS);
        assertEquals(MilelioBlocks.ADVANCED_CRUSHER.get(), world.level().getBlockState(POS).getBlock());
        assertEquals(5, five.lanes);
        assertEquals("3 minecraft:raw_iron", five.inventory.getStackInSlot(five.inputSlot(0, 0)).toString());
        assertEquals("4 minecraft:raw_gold", out(five, 2).toString());
        assertEquals(1, five.upgrades.count(MilelioUpgrades.SPEED));
        assertEquals(5_000, five.energyStorage.getEnergyStored());
        // The config screen's tier slot (12): the elite kit adds two lanes, an empty cursor takes them away again.
        MilelioTestWorld.use(world, POS, Direction.UP);
        // On the config screen the tier slot is menu slot 12; the elite kit is taken off the
        // cursor and the machine becomes 7 lanes.
        assertTrue(clickSlot(world, 12, new ItemStack(MilelioItems.ELITE_EXPANSION_KIT.get())).isEmpty());
        MilelioLaneMachine seven = (MilelioLaneMachine) world.level().getBlockEntity(POS);
        assertEquals(7, seven.lanes);
        // Copper in lane 6 only exists at 7 lanes, so stepping back must return it to the player.
        seven.inventory.setStackInSlot(seven.inputSlot(6, 0), new ItemStack(Items.RAW_COPPER, 7));
        assertInstanceOf(MilelioFaceConfigScreen.class, MilelioTestWorld.screen());
        // An empty cursor on the tier slot takes the kit back and returns to 5 lanes, while the
        // other lanes keep their contents.
        clickSlot(world, 12, ItemStack.EMPTY);
        MilelioLaneMachine back = (MilelioLaneMachine) world.level().getBlockEntity(POS);
        assertEquals(5, back.lanes);
        assertEquals("4 minecraft:raw_gold", out(back, 2).toString());
        // The copper and the kit end up in the player's inventory, and no item entities appear
        // near the machine.
        assertEquals(7, world.player().getInventory().countItem(Items.RAW_COPPER));
        assertEquals(1, world.player().getInventory().countItem(MilelioItems.ELITE_EXPANSION_KIT.get()));
        assertTrue(world.level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(POS).inflate(3)).isEmpty());
    }

    @Test
    void automationFacesLetInOnlyProcessableInputsAndOutOnlyResultsAndTheStatusTellsWhyItWaits() {
        MilelioExample.Loaded world = world();
        // No energy, and lane 0's output is full, so the status tests can show why the machine
        // waits.
        MilelioLaneMachine m = machine(world, POS, MilelioBlocks.AURORITE_FURNACE, 0);
        m.inventory.setStackInSlot(m.outputSlot(0), new ItemStack(Items.IRON_INGOT, 64));
        IItemHandler up = IItemHandler.of(world.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.UP));
        assertTrue(up.insertItem(0, new ItemStack(Items.RAW_IRON, 5), false).isEmpty());
        // Diamonds are refused because they are not a valid input.
        assertEquals(5, up.insertItem(1, new ItemStack(Items.DIAMOND, 5), false).getCount());
        // An output slot accepts nothing through a face, even a valid input.
        assertEquals(5, up.insertItem(m.outputSlot(1), new ItemStack(Items.RAW_IRON, 5), false).getCount());
        // Input slots give nothing back through a face, while output slots can be emptied.
        assertTrue(up.extractItem(0, 5, false).isEmpty());
        assertEquals(2, up.extractItem(m.outputSlot(0), 2, false).getCount());
        world.level().tick(1);
        // Status 2 with input and output room but no energy.
        assertEquals(2, m.getStatus());
        m.energyStorage.receiveEnergy(1_000, false);
        m.inventory.setStackInSlot(m.outputSlot(0), new ItemStack(Items.IRON_INGOT, 64));
        world.level().tick(1);
        // Status 4 with energy but a full output; the stored 1,000 FE stays untouched, so a
        // blocked lane draws nothing.
        assertEquals(4, m.getStatus());
        assertEquals(1_000, m.energyStorage.getEnergyStored());
        for (MilelioIOMode mode : List.of(MilelioIOMode.OUTPUT, MilelioIOMode.DISABLED)) {
            MilelioFaceModes.set(m.getFaceModes(), Direction.NORTH, mode);
            // The array is edited in place, so faceModesChanged is called before the capability is
            // fetched again.
            m.faceModesChanged();
            IItemHandler north = IItemHandler.of(world.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.NORTH));
            assertEquals(5, north.insertItem(0, new ItemStack(Items.RAW_IRON, 5), false).getCount(), mode.name());
            // Both modes refuse inserts on north; only OUTPUT still lets results out, DISABLED
            // gives nothing.
            assertEquals(mode == MilelioIOMode.OUTPUT ? 1 : 0, north.extractItem(m.outputSlot(0), 1, false).getCount());
        }
    }
}
