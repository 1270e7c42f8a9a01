// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Registration of the models fluids are drawn with; each goes to the client's fluid model set. */
public class RegisterFluidModelsEvent extends Event implements IModBusEvent {

    /** A registered model and the fluids it draws. */
    public record Entry(FluidModel.Unbaked model, List<Supplier<? extends Fluid>> fluids) {}

    private final List<Entry> registered = new ArrayList<>();

    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) {
        registered.add(new Entry(model, List.of(fluids)));
        for (Supplier<? extends Fluid> fluid : fluids) {
            Minecraft.getInstance().getModelManager().getFluidStateModelSet().register(model, fluid);
        }
    }

    public List<Entry> getRegistered() {
        return Collections.unmodifiableList(registered);
    }
}
