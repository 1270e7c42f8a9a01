/*
 * Drives energy cells, a solar generator and a resonant battery in a loaded test world. The tests
 * check how battery slots charge and discharge each tick against the slot rate, the battery's own
 * limit and the room left in the block's storage, and how the battery reports its charge. Slots
 * are filled both through real screen clicks and directly on the block entity's handler.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class BatteryJobsTest {
    private static final BlockPos CELL = new BlockPos(0, 64, 0);

    private static ItemStack battery(int energy) {
        ItemStack stack = new ItemStack(MilelioItems.RESONANT_BATTERY.get());
        stack.set(MilelioComponents.ENERGY.get(), energy);
        return stack;
    }

    private static int energy(ItemStack stack) {
        return MilelioBatteryItem.getEnergy(stack);
    }

    /**
     * Clicks one pixel inside the slot, using a 176 by 166 screen centred in the window; shift is
     * held only for this click and released after it, so later clicks are plain.
     */
    private static void clickSlot(Screen screen, Slot slot, boolean shift) {
        Minecraft.getInstance().setShiftDown(shift);
        screen.mouseClicked(new MouseButtonEvent((screen.width - 176) / 2 + slot.x + 1,
                (screen.height - 166) / 2 + slot.y + 1, 0), false);
        Minecraft.getInstance().setShiftDown(false);
    }

    @Test
    void aBatteryPutInACellsChargeSlotGainsTheSlotRateAndADischargeSlotFillsOnlyTheRoom() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        // The player stands just north of the cell, on the side the use call below clicks.
        world.player().setPos(0.5, 64, -1.5);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(level, CELL, MilelioBlocks.BASIC_ENERGY_CELL);
        cell.energyStorage.receiveEnergy(500_000, false);
        world.player().getInventory().setItem(0, battery(0));
        world.player().getInventory().setItem(1, new ItemStack(Items.STONE));
        MilelioTestWorld.use(world, CELL, Direction.NORTH);
        Screen screen = MilelioTestWorld.screen();
        List<Slot> slots = ((EnergyCellScreen) screen).getMenu().slots;
        Slot hotbar0 = slots.stream().filter(s -> s.container == world.player().getInventory() && s.getContainerSlot() == 0)
                .findFirst().orElseThrow();
        clickSlot(screen, hotbar0, false);
        clickSlot(screen, slots.get(0), false); // the first charge slot
        assertTrue(cell.battery.getStackInSlot(0).is(MilelioItems.RESONANT_BATTERY.get()));
        // The slot right after hotbar slot 0 holds the stone; shift-clicking it must leave battery
        // slots 1 and 2 empty.
        clickSlot(screen, slots.get(hotbar0.index + 1), true); // stone fits no battery slot
        assertTrue(cell.battery.getStackInSlot(1).isEmpty() && cell.battery.getStackInSlot(2).isEmpty());

        level.tick(3);
        // Three ticks at 10,000 a tick give the battery 30,000, taken from the cell's 500,000.
        assertEquals(3 * 10_000, energy(cell.battery.getStackInSlot(0)), "1% of a basic cell a tick");
        assertEquals(500_000 - 3 * 10_000, cell.energyStorage.getEnergyStored());

        // Emptying the charge slot leaves only the discharge slot moving energy. Receiving a
        // million fills the cell, and taking 4,000 back leaves 4,000 of room, which is all the
        // full battery may give.
        cell.battery.setStackInSlot(0, ItemStack.EMPTY);
        cell.energyStorage.receiveEnergy(1_000_000, false);
        cell.energyStorage.extractEnergy(4_000, false);
        cell.battery.setStackInSlot(2, battery(1_000_000));
        level.tick(1);
        assertEquals(1_000_000, cell.energyStorage.getEnergyStored());
        assertEquals(996_000, energy(cell.battery.getStackInSlot(2)), "no more than the room");
        level.tick(1);
        assertEquals(996_000, energy(cell.battery.getStackInSlot(2)));
        // Opening 100,000 of room lets the battery give only its per-tick rate: 996,000 less
        // 10,000 is 986,000.
        cell.energyStorage.extractEnergy(100_000, false);
        level.tick(1);
        assertEquals(986_000, energy(cell.battery.getStackInSlot(2)), "no more than the rate");

        // An elite cell's rate (160,000) is held to what a battery takes a tick.
        EnergyCellBlockEntity elite = MilelioTestWorld.place(level, CELL.east(5), MilelioBlocks.ELITE_ENERGY_CELL);
        elite.energyStorage.receiveEnergy(1_000_000, false);
        // Slot 1 is a charge slot as well.
        elite.battery.setStackInSlot(1, battery(0));
        level.tick(1);
        assertEquals(50_000, energy(elite.battery.getStackInSlot(1)));
    }

    @Test
    void aGeneratorsBatterySlotsMoveFourTimesItsBaseRate() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerLevel level = world.level();
        level.setDayTime(18000); // night: the array makes nothing
        GeneratorBlockEntity solar = MilelioTestWorld.place(level, CELL, MilelioBlocks.SOLAR_ARRAY);
        // Two ticks at 160 move 320 of the 1,000 stored; 160 is four times the base rate of 40 the
        // test name refers to.
        solar.energyStorage.generate(1_000);
        solar.battery.setStackInSlot(0, battery(0));
        level.tick(2);
        assertEquals(2 * 160, energy(solar.battery.getStackInSlot(0)));
        assertEquals(1_000 - 2 * 160, solar.energyStorage.getEnergyStored());

        solar.battery.setStackInSlot(0, ItemStack.EMPTY);
        // After the charge test 680 remain; adding 8,000 and taking 100 back must leave 100 of
        // room, so the generator holds 8,000 when full and the battery gives back exactly those
        // 100.
        solar.energyStorage.generate(8_000);
        solar.energyStorage.extractEnergy(100, false);
        solar.battery.setStackInSlot(1, battery(1_000_000));
        level.tick(1);
        assertEquals(8_000, solar.energyStorage.getEnergyStored());
        assertEquals(1_000_000 - 100, energy(solar.battery.getStackInSlot(1)));
    }

    @Test
    void theResonantBatteryHoldsAMillionWithABarATooltipAndAChargedCreativeCopy() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ItemStack stack = battery(0);
        var handler = ItemAccess.forStack(stack).getCapability(Capabilities.Energy.ITEM);
        assertEquals(1_000_000, handler.getCapacityAsInt());
        int moved = 0;
        // Each insert asks for Integer.MAX_VALUE and commits its own transaction, so whatever
        // limit one insert has applies each time, and the total must still stop at the capacity.
        for (int i = 0; i < 25; i++) {
            try (Transaction tx = Transaction.openOuter()) {
                moved += handler.insert(Integer.MAX_VALUE, tx);
                tx.commit();
            }
        }
        assertEquals(1_000_000, moved);
        assertEquals(1_000_000, energy(stack));

        Item item = MilelioItems.RESONANT_BATTERY.get();
        // An empty battery hides its bar; one unit of energy is enough to show it.
        assertFalse(item.isBarVisible(battery(0)));
        assertTrue(item.isBarVisible(battery(1)));
        assertEquals(7, item.getBarWidth(battery(500_000)));
        assertEquals(List.of("Resonant Battery", "500,000 / 1,000,000 FE"),
                battery(500_000).getTooltipLines(Item.TooltipContext.EMPTY, world.player(), TooltipFlag.NORMAL)
                        .stream().map(line -> line.getString()).toList());

        CreativeModeTab tab = MilelioCreativeTabs.MILELIO_TAB.get();
        // The tab's items are built here before they are read; the tab must hold an empty and a
        // fully charged battery, in that order.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(List.of(0, 1_000_000), tab.getDisplayItems().stream()
                .filter(s -> s.is(item)).map(MilelioBatteryItem::getEnergy).toList());
    }
}
