// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Draws item stacks. The stand-in has no item models, so it records each request: stack, context and pose. */
public class ItemRenderer {
    private final List<Request> requests = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        requests.add(new Request(stack.copy(), context, poseStack.last().copy(), packedLight));
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public void clear() {
        requests.clear();
    }

    /** One recorded item draw. */
    public record Request(ItemStack stack, ItemDisplayContext context, PoseStack.Pose pose, int packedLight) {
    }
}
