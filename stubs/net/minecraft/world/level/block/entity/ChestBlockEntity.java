// Stand-in for the host (Minecraft, NeoForge or JEI): the vanilla chest, for tests that move items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The chest's 27 slots; the host offers them to other blocks as an item handler. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Unlike the vanilla chest, no loot table unpacks first.
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
        setChanged();
    }
}
