// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

/**
 * Posted on the mod bus to collect capability providers. Creating the event starts a new round:
 * the providers of the previous round are dropped, so posting it again does not duplicate them.
 * The providers are kept by the capabilities (per block entity type, per item), where every
 * lookup reads them. The host's own provider for the vanilla chest is registered first.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {

    /**
     * Only the chest gets a host provider here; NeoForge also covers other vanilla containers,
     * such as furnaces and hoppers.
     */
    public RegisterCapabilitiesEvent() {
        synchronized (BaseCapability.ALL) {
            for (BaseCapability<?, ?> capability : BaseCapability.ALL) capability.clearProviders();
        }
        // The host's own provider for vanilla containers (the chest), as NeoForge registers it.
        registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST, (chest, side) -> VanillaContainerWrapper.of(chest));
    }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider(type, provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
            ItemLike... items) {
        if (items.length == 0) throw new IllegalArgumentException("No items given for " + capability);
        for (ItemLike item : items) capability.addProvider(item.asItem(), provider);
    }

    public boolean isBlockEntityRegistered(BlockCapability<?, ?> capability, BlockEntityType<?> type) {
        return capability.hasProvider(type);
    }
}
