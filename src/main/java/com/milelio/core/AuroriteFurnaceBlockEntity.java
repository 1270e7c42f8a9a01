/*
 * Single-input lane machine that smelts with the standard smelting recipe type, returning the
 * matching recipe's result for its one input. MilelioLaneMachine uses the overridden timing and
 * energy values together with computeResult.
 */
package com.milelio.core;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AuroriteFurnaceBlockEntity extends MilelioLaneMachine {
    public AuroriteFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.AURORITE_FURNACE.get(), pos, state,
                20_000 * ((MilelioLaneBlock) state.getBlock()).lanes() / 3, 1);
    }

    @Override
    protected ItemStack computeResult(Level level, ItemStack[] inputs) {
        var input = new SingleRecipeInput(inputs[0]);
        // The cast requires a server level; when no smelting recipe matches, the result is an
        // empty stack.
        Optional<RecipeHolder<SmeltingRecipe>> recipe =
                ((ServerLevel) level).recipeAccess()
                        .getRecipeFor(RecipeType.SMELTING, input, level);
        return recipe.map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    @Override
    protected int ticksPerOperation() {
        return 100;
    }

    @Override
    protected int energyPerTick() {
        return 20;
    }
}
