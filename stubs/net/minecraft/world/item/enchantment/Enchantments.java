// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the vanilla enchantments the mod names; each registers its enchantment when this class loads. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", new Enchantment(1));

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name, Enchantment enchantment) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // Minecraft loads enchantments from data; this stub registers them here.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, enchantment);
        return key;
    }
}
