/*
 * Builds the extra gray tooltip line shown under a machine block's item. appendHoverText lets the
 * parent add its lines first, then asks summary for a line and appends a gray copy when one
 * exists. summary tests block classes first and then compares against specific registered blocks,
 * returning the first match or null. Numbers passed through n get locale grouping separators,
 * while a few arguments are passed unformatted.
 */
package com.milelio.core;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * BlockItem that appends a one-line summary (throughput / capacity) under the vanilla tooltip.
 */
public class MilelioMachineItem extends BlockItem {

    public MilelioMachineItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> out, TooltipFlag flag) {
        // The parent's lines go first, so the summary always ends up below them.
        super.appendHoverText(stack, ctx, display, out, flag);
        Component line = summary(getBlock());
        // summary returns a plain Component, so copy() gives a mutable one that withStyle can
        // color gray. A null summary adds nothing.
        if (line != null) out.accept(line.copy().withStyle(ChatFormatting.GRAY));
    }

    /**
     * Uses the default locale's grouping, so in an English locale 1234567 becomes "1,234,567".
     */
    private static String n(long v) { return String.format("%,d", v); }

    /** Short tooltip line for the block, or null when it has none. */
    private static Component summary(Block b) {
        if (b instanceof GeneratorBlock g) {
            // A switch expression over the generator kind has no default, so a new kind must be
            // given a key here or the switch no longer compiles.
            String k = switch (g.getKind()) {
                case SOLAR   -> "tooltip.milelio.short.solar";
                case WIND    -> "tooltip.milelio.short.wind";
                case TRACKER -> "tooltip.milelio.short.tracker";
            };
            return Component.translatable(k, n(g.getBaseGenerationPerTick()));
        }
        if (b instanceof EnergyCellBlock c)     return Component.translatable("tooltip.milelio.short.fe", n(c.getCapacity()));
        if (b instanceof EnergyConduitBlock c)  return Component.translatable("tooltip.milelio.short.fe_t", n(c.getMaxTransfer()));
        // The second argument converts the per-tick interval into transfers per second at 20 ticks
        // per second, using integer division. An interval of 10 gives 2, and an interval of 8
        // gives 20 / 8 = 2 with the fraction dropped.
        if (b instanceof ItemConduitBlock ic)   return Component.translatable("tooltip.milelio.short.items",
                ic.getItemsPerTransfer(), 20 / ic.getInterval());
        // The lane count is passed as a raw int rather than through n.
        if (b instanceof MilelioLaneBlock l)    return Component.translatable("tooltip.milelio.lanes", l.lanes());
        // The figures written as numbers are tooltip text only and are not read from the block, so
        // they must be kept in step with its behavior by hand.
        if (b instanceof HeatGeneratorBlock)    return Component.translatable("tooltip.milelio.short.fe_t", n(40));
        // This is exhaustive over the buffer kinds, like the generator switch above, so each kind
        // must map to a line.
        if (b instanceof MilelioBufferBlock bb) return switch (bb.kind()) {
            case COBBLE_GENERATOR -> Component.translatable("tooltip.milelio.short.fe_t", n(20));
            // The range is passed unformatted, unlike the energy figures in the other cases.
            case ITEM_COLLECTOR   -> Component.translatable("tooltip.milelio.short.range", ItemCollectorBlockEntity.RANGE);
            case QUARRY           -> Component.translatable("tooltip.milelio.short.quarry", n(QuarryBlockEntity.ENERGY_PER_BLOCK));
        };
        if (b instanceof FluidConduitBlock)     return Component.translatable("tooltip.milelio.short.mb_t", n(FluidNetwork.THROUGHPUT));
        if (b instanceof WaterIntakeBlock)      return Component.translatable("tooltip.milelio.short.water", n(WaterIntakeBlockEntity.RATE));
        // The steam rate is passed as is, without the grouping that n would add.
        if (b instanceof BoilerBlock)         return Component.translatable("tooltip.milelio.short.steam", BoilerBlockEntity.STEAM_PER_TICK);
        // Multiblock parts share plain block classes, so they are matched by identity against the
        // registered instances. These get() calls only resolve once block registration has run.
        if (b == MilelioBlocks.TURBINE_CASING.get() || b == MilelioBlocks.TURBINE_ROTOR.get()
                || b == MilelioBlocks.TURBINE_PORT.get() || b == MilelioBlocks.TURBINE_CONTROLLER.get())
                                              return Component.translatable("tooltip.milelio.short.turbine_part");
        if (b == MilelioBlocks.REACTOR_CASING.get() || b == MilelioBlocks.FUEL_ROD.get()
                || b == MilelioBlocks.REACTOR_PORT.get() || b == MilelioBlocks.REACTOR_CONTROLLER.get())
                                              return Component.translatable("tooltip.milelio.short.reactor_part");
        if (b == MilelioBlocks.CONTAINMENT_GLASS.get())
                                              return Component.translatable("tooltip.milelio.short.glass");
        // The controller is matched by class, while casing and cell are matched by identity, and
        // all three share one line.
        if (b instanceof AccumulatorControllerBlock
                || b == MilelioBlocks.ACCUMULATOR_CASING.get() || b == MilelioBlocks.ACCUMULATOR_CELL.get())
                                              return Component.translatable("tooltip.milelio.accumulator_part");
        // Any block not matched above, such as a plain block, gets no extra tooltip line.
        return null;
    }
}
