package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Renders a wind turbine generator item as the full turbine, scaled down into the unit item cube, with its rotor
 * spinning by game time.
 */
public class MilelioTurbineItemRenderer implements SpecialModelRenderer<Float> {

    @Override
    public @Nullable Float extractArgument(ItemStack stack) {
        // A null argument makes submit draw nothing, so items that are not generator blocks render
        // empty.
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof GeneratorBlock block
                ? block.getVisualScale()
                : null;
    }

    @Override
    public void submit(@Nullable Float scale, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outlineColor) {
        if (scale == null) {
            return;
        }

        WindTurbineGeometry geo = WindTurbineGeometry.of(scale);

        // The rotor angle follows the game time, smoothed by the partial tick.
        ClientLevel level = Minecraft.getInstance().level;
        long time = level != null ? level.getGameTime() : 0;
        float partial = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Game time is wrapped before the float conversion so precision holds on long-running
        // worlds; 1.2 degrees per tick is one turn every 300 ticks.
        float angle = (((time % 100000L) + partial) * 1.2F) % 360f;

        // Shrink the turbine's height or rotor span, whichever is larger, into the unit item cube, grounded on y=0.
        float size = (float) Math.max(geo.topY(), geo.rotorRadius * 2 + 0.2);
        float s = 1f / size;
        poseStack.pushPose();
        // Scales about the horizontal centre of the cube, keeping the base on y=0.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.scale(s, s, s);
        poseStack.translate(-0.5, 0, -0.5);
        MilelioPainter.Batches batches = new MilelioPainter.Batches();
        // The last flag is true for one 15-tick period out of every three.
        WindRotorRenderer.drawTurbine(poseStack, batches, light, geo, angle, (time / 15) % 3 == 0);
        batches.submit(collector);
        poseStack.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Reported extents are the unit cube, which the scaled turbine fits inside.
        output.accept(new Vector3f(0, 0, 0));
        output.accept(new Vector3f(1, 1, 1));
    }

    public record Unbaked() implements SpecialModelRenderer.Unbaked<Float> {
        /**
         * The unbaked form carries no fields, so the codec always yields the same instance.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public @Nullable SpecialModelRenderer<Float> bake(BakingContext context) {
            return new MilelioTurbineItemRenderer();
        }

        @Override
        public MapCodec<? extends SpecialModelRenderer.Unbaked<Float>> type() {
            return MAP_CODEC;
        }
    }
}
