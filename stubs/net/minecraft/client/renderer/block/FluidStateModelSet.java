// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * The fluid models by fluid: water and lava built in, the rest as registered (the fluid models event).
 * Registered fluids are resolved and baked on first lookup, so a registration may name a fluid not yet
 * created.
 */
public class FluidStateModelSet {
    private final TextureAtlas atlas;
    private final Map<Supplier<? extends Fluid>, FluidModel.Unbaked> registered = new LinkedHashMap<>();
    private final Map<Fluid, FluidModel> baked = new LinkedHashMap<>();
    private FluidModel water;
    private FluidModel lava;

    public FluidStateModelSet(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void register(FluidModel.Unbaked model, Supplier<? extends Fluid> fluid) {
        registered.put(fluid, model);
    }

    public FluidModel get(FluidState state) {
        return get(state.getType());
    }

    public FluidModel get(Fluid fluid) {
        FluidModel model = baked.get(fluid);
        if (model != null) {
            return model;
        }
        for (Map.Entry<Supplier<? extends Fluid>, FluidModel.Unbaked> e : registered.entrySet()) {
            if (e.getKey().get() == fluid) {
                model = e.getValue().bake(atlas);
                baked.put(fluid, model);
                return model;
            }
        }
        if (fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA) {
            if (lava == null) {
                lava = vanilla("lava", false);
            }
            return lava;
        }
        // As in the host, any fluid without a model of its own falls back to water's.
        if (water == null) {
            water = vanilla("water", true);
        }
        return water;
    }

    private FluidModel vanilla(String name, boolean overlay) {
        Identifier still = Identifier.withDefaultNamespace("block/" + name + "_still");
        Identifier flow = Identifier.withDefaultNamespace("block/" + name + "_flow");
        Identifier over = overlay ? Identifier.withDefaultNamespace("block/" + name + "_overlay") : null;
        return new FluidModel.Unbaked(new net.minecraft.client.resources.model.sprite.Material(still),
                new net.minecraft.client.resources.model.sprite.Material(flow),
                over == null ? null : new net.minecraft.client.resources.model.sprite.Material(over), null).bake(atlas);
    }
}
