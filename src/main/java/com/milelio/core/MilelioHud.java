/*
 * Draws a look-at overlay near the top of the screen for the block entity under the crosshair.
 * Each frame, render passes a series of early-return checks, then stacks lines downward from y=30
 * using a local y cursor: the block name, an energy bar when energyOf finds storage, and the
 * targeted face's mode when a wrench is in either hand. energyOf and WrenchHelper share one type
 * lookup, so the filter and the drawing always agree on which blocks count.
 */
package com.milelio.core;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

/**
 * Look-at HUD: for the Milelio block entity under the crosshair it shows the block name, the energy
 * bar (if it stores energy) and, with the wrench in hand, the mode of the targeted face. Nothing is
 * drawn while a screen is open or when there is nothing to show.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "milelio")
public class MilelioHud implements GuiLayer {

    @SubscribeEvent
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        // One instance is registered above every other layer under the id milelio:look_at, so the
        // overlay draws over the vanilla HUD.
        event.registerAboveAll(Identifier.fromNamespaceAndPath("milelio", "look_at"), new MilelioHud());
    }

    private static final int WIDTH = 150;

    @Override
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.gui.screen() != null) {
            return;
        }
        HitResult hit = mc.hitResult;
        // The type check is still needed after the pattern match, because a miss can also arrive
        // as a BlockHitResult.
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = blockHit.getBlockPos();
        BlockEntity be = mc.level.getBlockEntity(pos);
        // isMilelio repeats the energyOf lookup, so this admits energy holders and
        // face-configurable blocks alike.
        if (be == null || !WrenchHelper.isMilelio(be)) {
            return;
        }

        IEnergyStorage energy = energyOf(be);
        boolean wrench = mc.player.getMainHandItem().getItem() instanceof MilelioWrenchItem
                || mc.player.getOffhandItem().getItem() instanceof MilelioWrenchItem;
        boolean configurable = wrench && be instanceof MilelioFaceConfigurable;
        // A face-configurable block with no energy storage shows nothing unless the player holds a
        // wrench.
        if (energy == null && !configurable) {
            return; // Nothing to show: no empty box is drawn
        }

        // Centers the 150px bar; for example, a GUI width of 480 gives x = (480 - 150) / 2 = 165.
        int x = (graphics.guiWidth() - WIDTH) / 2;
        int y = 30;

        // Name of the block under the crosshair
        graphics.centeredText(mc.font, be.getBlockState().getBlock().getName(), graphics.guiWidth() / 2, y, 0xFFFFFFFF);
        y += 12;

        // Energy bar with stored/capacity text
        if (energy != null) {
            long stored = energy.getEnergyStored();
            // Clamped to at least 1 so the division below never divides by zero.
            long max = Math.max(1, energy.getMaxEnergyStored());
            graphics.fill(x, y, x + WIDTH, y + 14, 0xFF000000);
            graphics.fill(x + 1, y + 1, x + WIDTH - 1, y + 13, 0xFF1C1C1C);
            // 148 is the bar's inner width (WIDTH minus the two border pixels), and the long
            // arithmetic keeps 148 * stored from overflowing. For example, 2500 of 10000 gives 148
            // * 2500 / 10000 = 37 px.
            int filled = (int) (148L * stored / max);
            graphics.fill(x + 1, y + 1, x + 1 + filled, y + 13, 0xFF2F8F4F);
            graphics.centeredText(mc.font, MilelioFormat.fe(stored) + "/" + MilelioFormat.fe(max),
                    graphics.guiWidth() / 2, y + 3, 0xFFFFFFFF);
            // Steps past the 14px bar plus a 4px gap.
            y += 18;
        }

        // Mode of the face the wrench points at
        if (configurable) {
            Direction side = MilelioWrenchItem.pickSide(pos, blockHit.getLocation(), blockHit.getDirection());
            if (be instanceof ItemConduitBlockEntity conduit) {
                // Item conduit: the line shows the connection type of the face
                var connection = conduit.connection(side);
                graphics.centeredText(mc.font,
                        Component.translatable("message.milelio.wrench_side",
                                Component.translatable("direction.milelio." + side.getName()),
                                Component.translatable(connection.translationKey())),
                        graphics.guiWidth() / 2, y, connection.color | 0xFF000000);
                // Item conduits stop here, so they never reach the face-mode lookup below, which
                // would show the wrong meaning.
                return;
            }
            // The face array is indexed by Direction ordinal, and each stored byte is read back as
            // a MilelioIOMode ordinal.
            MilelioIOMode mode = MilelioIOMode.values()[((MilelioFaceConfigurable) be).getFaceModes()[side.ordinal()]];
            Component line = Component.translatable("message.milelio.wrench_side",
                    Component.translatable("direction.milelio." + side.getName()),
                    MilelioWrenchItem.modeName(mode, MilelioWrenchItem.isCable(be)));
            // color() returns plain RGB, and OR-ing in 0xFF000000 adds full alpha so the text is
            // drawn opaque.
            graphics.centeredText(mc.font, line, graphics.guiWidth() / 2, y, mode.color() | 0xFF000000);
        }
    }

    /**
     * Checks each supported block entity type in order and returns its energyStorage field; any
     * other type yields null, and the caller treats null as having no energy.
     */
    private static IEnergyStorage energyOf(BlockEntity be) {
        if (be instanceof EnergyConduitBlockEntity conduit) {
            return conduit.energyStorage;
        }
        if (be instanceof EnergyCellBlockEntity cell) {
            return cell.energyStorage;
        }
        if (be instanceof GeneratorBlockEntity generator) {
            return generator.energyStorage;
        }
        if (be instanceof HeatGeneratorBlockEntity heat) {
            return heat.energyStorage;
        }
        if (be instanceof MilelioLaneMachine laneMachine) {
            return laneMachine.energyStorage;
        }
        if (be instanceof MilelioBufferMachine bufferMachine) {
            return bufferMachine.energyStorage;
        }
        if (be instanceof AccumulatorBlockEntity accumulator) {
            return accumulator.energyStorage;
        }
        return null;
    }

    /** True for block entities this HUD can describe: energy holders and face-configurable blocks. */
    private static final class WrenchHelper {
        static boolean isMilelio(BlockEntity be) {
            return energyOf(be) != null || be instanceof MilelioFaceConfigurable;
        }
    }
}
