/*
 * Drives the cobble generator, quarry and item collector in a loaded test world the way a player
 * would. Each test places a machine at AT, charges it through its energy capability, ticks the
 * level, and then checks the buffer contents, stored energy, changed blocks and the text its
 * screen draws. The static helpers share no state. power commits one insert in its own
 * transaction. shown renders a screen and flattens its strings, tooltips and item stacks into one
 * searchable string. click and shown map panel coordinates onto the screen in the same way. After
 * each use or click the screen is fetched again, because a click can replace the open screen.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milelio.example.MilelioExample;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Cobble generator, quarry and item collector, used as a player would. */
class BufferMachineJobsTest {
    /** Where each test puts its machine; the quarry (facing north) digs x -4..4, z 3..11 behind it. */
    private static final BlockPos AT = new BlockPos(0, 0, 2);

    /**
     * Charges the block at pos through its energy capability on the UP face. The insert is kept
     * only because commit runs before the try block closes; closing an uncommitted transaction
     * rolls it back. The amount actually accepted is not checked, so tests that depend on a charge
     * assert the stored energy themselves.
     */
    private static void power(ServerLevel level, BlockPos pos, int fe) {
        try (Transaction tx = Transaction.openOuter()) {
            level.getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP).insert(fe, tx);
            tx.commit();
        }
    }

    /** Two layers of stone in the quarry's area behind AT. */
    private static void stoneBehind(ServerLevel level) {
        // Fills x -4..4 and z 3..11 at y 0 and y -1. That is 9 x 9 = 81 blocks per layer and 162
        // in all, which is why 81 mined blocks finish the top layer in the quarry test.
        for (int x = -4; x <= 4; x++) {
            for (int z = 3; z <= 11; z++) {
                for (int y = -1; y <= 0; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    /** The text the screen draws, tooltips included, with the mouse at panel point (x, y). */
    private static String shown(Screen screen, int x, int y) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // The 176 by 166 panel is centred, so a panel point becomes a screen point by adding half
        // the leftover space. On a 400-wide screen, panel x = 10 becomes (400 - 176) / 2 + 10 =
        // 122.
        screen.extractRenderState(g, (screen.width - 176) / 2 + x, (screen.height - 166) / 2 + y, 0);
        // Joins the drawn strings, every tooltip line as plain text and each drawn item stack's
        // toString (such as "1 minecraft:cobblestone") into one string that tests search with
        // contains.
        return g.textStrings() + " " + g.tooltips.stream().flatMap(t -> t.lines().stream()).map(Component::getString).toList()
                + " " + g.items.stream().map(i -> i.stack().toString()).toList();
    }

    /** A left click at panel point (x, y). */
    private static void click(Screen screen, int x, int y) {
        // Uses the same centring as shown, so one pair of panel coordinates names the same point
        // for drawing and clicking.
        screen.mouseClicked(new MouseButtonEvent((screen.width - 176) / 2 + x, (screen.height - 166) / 2 + y, 0), false);
    }

    /**
     * Totals the item across every buffer slot, so stacks split over several slots add up and
     * other items are ignored.
     */
    private static int count(MilelioBufferMachine machine, Item item) {
        int n = 0;
        for (int i = 0; i < machine.buffer.getSlots(); i++) {
            if (machine.buffer.getStackInSlot(i).is(item)) n += machine.buffer.getStackInSlot(i).getCount();
        }
        return n;
    }

    @Test
    void theCobbleGeneratorFillsItsBufferWhichNeighboursCanOnlyEmpty() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        CobbleGeneratorBlockEntity gen = MilelioTestWorld.place(level, AT, MilelioBlocks.COBBLE_GENERATOR);
        power(level, AT, 1000);
        // 16 ticks spend 16 x 20 = 320 FE, leaving 680, and yield two cobblestone.
        level.tick(16);
        assertEquals(2, count(gen, Items.COBBLESTONE));
        assertEquals(1000 - 16 * 20, gen.energyStorage.getEnergyStored());

        var items = level.getCapability(Capabilities.Item.BLOCK, AT, Direction.EAST);
        try (Transaction tx = Transaction.openOuter()) {
            // Slot 1 seen from the east face accepts none of the five offered, so neighbours
            // cannot fill the buffer; taking one cobblestone out of slot 0 does work.
            assertEquals(0, items.insert(1, ItemResource.of(new ItemStack(Items.COBBLESTONE)), 5, tx));
            assertEquals(1, items.extract(0, ItemResource.of(new ItemStack(Items.COBBLESTONE)), 1, tx));
            tx.commit();
        }
        // The committed extraction leaves one of the two generated.
        assertEquals(1, count(gen, Items.COBBLESTONE));

        MilelioTestWorld.use(world, AT, Direction.UP);
        Screen screen = MilelioTestWorld.screen();
        assertInstanceOf(MilelioBufferScreen.class, screen);
        // With the mouse at (166, 8), the drawn text must hold the rate, the running state and the
        // single cobblestone left in the buffer.
        String status = shown(screen, 166, 8);
        assertTrue(status.contains("Makes 2.5 cobblestone") && status.contains("[Running")
                && status.contains("1 minecraft:cobblestone"), status);
        // (155, 30) shows the energy readout; 680 is the 1000 FE charged minus the 320 spent.
        assertTrue(shown(screen, 155, 30).contains("Energy: 680 FE / 10 kFE"));
    }

    @Test
    void theQuarryMinesTheAreaBehindItLayerByLayerAndRestarts() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        QuarryBlockEntity quarry = MilelioTestWorld.place(level, AT, MilelioBlocks.QUARRY);
        stoneBehind(level);
        // A million FE is far more than the test spends, so energy never limits the digging rate
        // here.
        power(level, AT, 1_000_000);
        // 20 ticks mine five stone blocks, each dropping cobblestone and costing 1500 FE, which is
        // one block per four ticks.
        level.tick(20);
        assertEquals(5, count(quarry, Items.COBBLESTONE));
        assertEquals(1_000_000 - 5 * 1500, quarry.energyStorage.getEnergyStored());
        // Digging starts at corner (-4, 3) of the top layer y 0, and the layer below stays
        // untouched for now.
        assertTrue(level.getBlockState(new BlockPos(-4, 0, 3)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-4, -1, 3)).is(Blocks.STONE));

        MilelioTestWorld.use(world, AT, Direction.UP);
        Screen main = MilelioTestWorld.screen();
        assertTrue(shown(main, 0, 0).contains("Digging layer Y 0"));
        // 4 x 81 = 324 more ticks mine 81 more blocks: the 76 left in the top layer plus 5 from
        // layer -1. That gives 5 + 81 = 86 cobblestone and moves the readout down a layer.
        level.tick(4 * 81);
        assertEquals(86, count(quarry, Items.COBBLESTONE));
        assertTrue(shown(main, 0, 0).contains("Digging layer Y -1"));

        // Restart in the settings: back to the first block of the top layer.
        level.setBlock(new BlockPos(-4, 0, 3), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        click(main, 183, 14); // the gear tab
        // The settings screen replaced the main one, so it is fetched again; (75, 64) is the
        // restart control.
        click(MilelioTestWorld.screen(), 75, 64);
        // One four-tick dig cycle removes the cobblestone put back at (-4, 0, 3), showing the
        // quarry returned to the first block of the top layer; the count goes from 86 to 87.
        level.tick(4);
        assertTrue(level.getBlockState(new BlockPos(-4, 0, 3)).isAir());
        assertEquals(87, count(quarry, Items.COBBLESTONE));
        click(MilelioTestWorld.screen(), 150, 8); // back
        // The main screen reopened by back reports layer Y 0 again.
        assertTrue(shown(MilelioTestWorld.screen(), 0, 0).contains("Digging layer Y 0"));
    }

    @Test
    void theQuarrySettingsScreenSetsUpgradesSilkTouchAndRedstone() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        QuarryBlockEntity quarry = MilelioTestWorld.place(level, AT, MilelioBlocks.QUARRY);
        stoneBehind(level);
        // Two range cards widen the area to x -8..8, making (-8, 0, 3) the first block dug; it
        // lies outside the stone laid by stoneBehind.
        level.setBlock(new BlockPos(-8, 0, 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL); // first in the wider area
        power(level, AT, 1_000_000);
        // The two cards in hotbar slots 0 and 1 appear on the settings screen at panel points (9,
        // 143) and (27, 143).
        world.player().getInventory().setItem(0, new ItemStack(MilelioItems.RANGE_UPGRADE.get(), 2));
        world.player().getInventory().setItem(1, new ItemStack(MilelioItems.SPEED_UPGRADE.get(), 2));
        MilelioTestWorld.use(world, AT, Direction.UP);
        Screen main = MilelioTestWorld.screen();
        shown(main, 0, 0);
        click(main, 183, 14); // the gear tab
        Screen settings = MilelioTestWorld.screen();
        assertInstanceOf(QuarryConfigScreen.class, settings);
        String before = shown(settings, 0, 0);
        // Without cards the screen shows a 9 x 9 area, five blocks a second, 1500 FE per block and
        // running only without a redstone signal.
        assertTrue(before.contains("Area: 9 x 9") && before.contains("Speed: 5.0 blocks/s")
                && before.contains("Cost: 1,500 FE per block") && before.contains("Without a redstone signal"), before);

        // Carry the cards from the hotbar into the range and speed slots.
        click(settings, 9, 143);
        // Each pair of clicks picks up a whole stack and drops it in a slot: the range cards at
        // (45, 23) and the speed cards at (9, 23).
        click(settings, 45, 23);
        click(settings, 27, 143);
        click(settings, 9, 23);
        String after = shown(settings, 0, 0);
        // Two range cards give 17 x 17, two speed cards double the rate to 10 blocks a second, and
        // the cost per block rises to 2145 FE.
        assertTrue(after.contains("Area: 17 x 17") && after.contains("Speed: 10.0 blocks/s")
                && after.contains("Cost: 2,145 FE per block"), after);
        // At one block per two ticks, 40 ticks mine 20 blocks, starting at (-8, 0, 3), and spend
        // 20 x 2145 FE.
        level.tick(40);
        assertTrue(level.getBlockState(new BlockPos(-8, 0, 3)).isAir());
        assertEquals(20, count(quarry, Items.COBBLESTONE));
        assertEquals(1_000_000 - 20 * 2145, quarry.energyStorage.getEnergyStored());

        // Silk touch doubles the per-block cost from 2145 to 4290 FE.
        click(settings, 75, 45); // silk touch
        assertTrue(shown(settings, 0, 0).contains("Cost: 4,290 FE per block"));
        // Two ticks dig one more block, which now drops as stone instead of cobblestone.
        level.tick(2);
        assertEquals(1, count(quarry, Items.STONE));

        // Powered: the default mode waits, "Always" runs, "With a redstone signal" runs until unpowered.
        level.setBlock(AT.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // In the default mode a powered quarry idles with status REDSTONE, so the stone count
        // stays at 1.
        level.tick(4);
        assertEquals(1, count(quarry, Items.STONE));
        assertEquals(MilelioBufferMachine.REDSTONE, quarry.getStatus());
        // (75, 25) cycles the redstone mode; this first click moves from the default to Always.
        click(settings, 75, 25);
        level.tick(2);
        settings.tick(); // the client's tick reads the synced mode
        assertTrue(shown(settings, 0, 0).contains("Redstone: Always"));
        // Always runs despite the signal, so two ticks give the second stone.
        assertEquals(2, count(quarry, Items.STONE));
        // The second click selects With a redstone signal, which keeps digging while the block
        // above is powered.
        click(settings, 75, 25);
        level.tick(2);
        assertEquals(3, count(quarry, Items.STONE));
        // Removing the redstone block unpowers the quarry and, in this mode, stops it: four ticks
        // add no stone.
        level.setBlock(AT.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.tick(4);
        assertEquals(3, count(quarry, Items.STONE));
        settings.tick();
        assertTrue(shown(settings, 0, 0).contains("Redstone: With a redstone signal"));
    }

    @Test
    void theItemCollectorPicksUpItemsWithinFiveBlocks() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        ItemCollectorBlockEntity collector = MilelioTestWorld.place(level, AT, MilelioBlocks.ITEM_COLLECTOR);
        power(level, AT, 100);
        // The collector's centre is (0.5, 0.5, 2.5). near lies exactly 5 blocks east, at the edge
        // of the reach; far lies 7 away; delayed lies 3 above but cannot be picked up for 15
        // ticks.
        ItemEntity near = new ItemEntity(level, 5.5, 0.5, 2.5, new ItemStack(Items.REDSTONE, 5));
        ItemEntity far = new ItemEntity(level, 7.5, 0.5, 2.5, new ItemStack(Items.REDSTONE, 5));
        ItemEntity delayed = new ItemEntity(level, 0.5, 3.5, 2.5, new ItemStack(Items.REDSTONE, 2));
        delayed.setPickUpDelay(15);
        for (ItemEntity e : new ItemEntity[] {near, far, delayed}) level.addFreshEntity(e);
        // After 10 ticks only near is taken: far is out of reach and delayed's pickup delay has
        // not run out.
        level.tick(10);
        assertEquals(5, count(collector, Items.REDSTONE));
        assertTrue(near.isRemoved() && !far.isRemoved() && !delayed.isRemoved());
        // By tick 20 the delay has passed, so delayed's 2 redstone join the 5.
        level.tick(10);
        assertEquals(7, count(collector, Items.REDSTONE));
        // The two pickups are expected to have cost 40 FE of the 100.
        assertEquals(100 - 2 * 20, collector.energyStorage.getEnergyStored());

        MilelioTestWorld.use(world, AT, Direction.UP);
        String text = shown(MilelioTestWorld.screen(), 0, 0);
        // The screen text gives the 5-block reach and the 7 redstone in the buffer.
        assertTrue(text.contains("Collects items within 5 blocks") && text.contains("7 minecraft:redstone"), text);
    }

    @Test
    void aFullBufferOrTooLittleEnergyStopsEachMachineWithoutSpending() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        CobbleGeneratorBlockEntity gen = MilelioTestWorld.place(level, AT, MilelioBlocks.COBBLE_GENERATOR);
        // The quarry at y 5 starts digging at (-4, 5, 3), the target below, and the collector at y
        // 20 is one block under the item at y 21.5.
        QuarryBlockEntity quarry = MilelioTestWorld.place(level, AT.above(5), MilelioBlocks.QUARRY);
        ItemCollectorBlockEntity collector = MilelioTestWorld.place(level, AT.above(20), MilelioBlocks.ITEM_COLLECTOR);
        BlockPos target = new BlockPos(-4, 5, 3);
        level.setBlock(target, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemEntity item = new ItemEntity(level, 0.5, 21.5, 2.5, new ItemStack(Items.REDSTONE));
        level.addFreshEntity(item);
        // Each charge is one FE short of a step: 19 of the 20 FE for a cobblestone or a pickup,
        // and 1499 of the 1500 FE for a quarried block.
        power(level, AT, 19);
        power(level, AT.above(5), 1499);
        power(level, AT.above(20), 19);
        level.tick(10);
        for (MilelioBufferMachine m : new MilelioBufferMachine[] {gen, quarry, collector}) {
            // Too little energy for one step gives status NO_POWER and leaves buffer slot 0 empty.
            assertEquals(MilelioBufferMachine.NO_POWER, m.getStatus());
            assertTrue(m.buffer.getStackInSlot(0).isEmpty());
        }
        assertTrue(level.getBlockState(target).is(Blocks.STONE) && !item.isRemoved());

        power(level, AT, 1000);
        power(level, AT.above(5), 10_000);
        power(level, AT.above(20), 1000);
        for (MilelioBufferMachine m : new MilelioBufferMachine[] {gen, quarry, collector}) {
            // Filling every one of the BUFFER_SLOTS with 64 glass leaves nowhere for output to go.
            for (int i = 0; i < MilelioBufferMachine.BUFFER_SLOTS; i++) {
                m.buffer.setStackInSlot(i, new ItemStack(Items.GLASS, 64));
            }
        }
        level.tick(10);
        // The totals are exactly 19 + 1000 and 1499 + 10000, so nothing was spent while the
        // buffers were full.
        assertEquals(1019, gen.energyStorage.getEnergyStored());
        assertEquals(11_499, quarry.energyStorage.getEnergyStored());
        assertEquals(1019, collector.energyStorage.getEnergyStored());
        for (MilelioBufferMachine m : new MilelioBufferMachine[] {gen, quarry, collector}) {
            assertEquals(MilelioBufferMachine.FULL, m.getStatus());
        }
        // A full machine neither mines the stone nor takes the item.
        assertTrue(level.getBlockState(target).is(Blocks.STONE) && !item.isRemoved());
    }

    @Test
    void theQuarryPassesOverWhatItCannotMineAndKeepsItsCards() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        QuarryBlockEntity quarry = MilelioTestWorld.place(level, AT, MilelioBlocks.QUARRY);
        BlockState[] row = {Blocks.BEDROCK.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                MilelioBlocks.COBBLE_GENERATOR.get().defaultBlockState(), Blocks.STONE.defaultBlockState()};
        // The row at y 0 from x -4 holds bedrock, water, a cobble generator block and stone; the
        // quarry passes over the first three.
        for (int i = 0; i < row.length; i++) level.setBlock(new BlockPos(-4 + i, 0, 3), row[i], Block.UPDATE_ALL);
        power(level, AT, 10_000);
        // One four-tick cycle passes the first three without charge and mines the stone at x -1:
        // 10000 - 1500 = 8500 FE.
        level.tick(4);
        for (int i = 0; i < 3; i++) assertEquals(row[i], level.getBlockState(new BlockPos(-4 + i, 0, 3)));
        assertTrue(level.getBlockState(new BlockPos(-1, 0, 3)).isAir());
        assertEquals(8500, quarry.energyStorage.getEnergyStored());

        // Sneak-use: a range card goes in its slot, a muffling card is refused.
        world.player().setShiftKeyDown(true);
        // Sneak-using with three range cards installs them all, raising the radius from 4 to 10,
        // two per card.
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.RANGE_UPGRADE.get(), 3));
        MilelioTestWorld.use(world, AT, Direction.UP);
        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.MUFFLING_UPGRADE.get()));
        MilelioTestWorld.use(world, AT, Direction.UP);
        assertEquals(10, quarry.currentRadius());
        // Each use adds an overlay message: one for the three installed cards (reported as 3/8)
        // and one refusing the muffling card.
        assertEquals("[Installed 3 upgrade(s) (3/8), This machine does not take that upgrade]",
                world.player().overlayMessages.stream().map(Component::getString).toList().toString());

        // Broken, it drops its buffer and its cards.
        level.destroyBlock(AT, false);
        // Breaking the quarry drops the one mined cobblestone and the three range cards, found in
        // the box around AT grown by one block.
        assertEquals("[1 minecraft:cobblestone, 3 milelio:range_upgrade]", level.getEntitiesOfClass(ItemEntity.class,
                new net.minecraft.world.phys.AABB(AT).inflate(1)).stream().map(e -> e.getItem().toString()).toList().toString());
    }

    @Test
    void theBufferPushesIntoAMachineBesideIt() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        CobbleGeneratorBlockEntity gen = MilelioTestWorld.place(level, AT, MilelioBlocks.COBBLE_GENERATOR);
        MilelioLaneMachine furnace = MilelioTestWorld.place(level, AT.east(), MilelioBlocks.AURORITE_FURNACE);
        power(level, AT, 10_000);
        // In 40 ticks the generator makes five cobblestone: four go into slot 0 of the furnace to
        // its east and one stays in its buffer.
        level.tick(40);
        assertEquals(1, count(gen, Items.COBBLESTONE));
        assertEquals(4, furnace.inventory.getStackInSlot(0).getCount());
    }
}
