/*
 * Two-input lane machine that looks up an alloying recipe from both inputs and returns that
 * recipe's result. MilelioLaneMachine uses the overridden timing, energy and sound values together
 * with computeResult.
 */
package com.milelio.core;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AlloyForgeBlockEntity extends MilelioLaneMachine {
    public AlloyForgeBlockEntity(BlockPos pos, BlockState state) {
        // Scales with lane count using integer division, 40,000 × lanes / 3: for example, 3 lanes
        // give 40,000 and 2 give 26,666. The 2 matches the two inputs computeResult reads.
        super(MilelioBlockEntityTypes.ALLOY_FORGE.get(), pos, state,
                40_000 * ((MilelioLaneBlock) state.getBlock()).lanes() / 3, 2);
    }

    @Override
    protected ItemStack computeResult(Level level, ItemStack[] inputs) {
        TwoItemRecipeInput input = new TwoItemRecipeInput(inputs[0], inputs[1]);
        // The cast requires a server level; when no alloying recipe matches, the result is an
        // empty stack.
        Optional<RecipeHolder<AlloyingRecipe>> recipe = ((ServerLevel) level).recipeAccess()
                .getRecipeFor(MilelioRecipes.ALLOYING_TYPE.get(), input, level);
        return recipe.map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    @Override
    protected int ticksPerOperation() {
        return 100;
    }

    @Override
    protected int energyPerTick() {
        return 40;
    }

    @Override
    protected SoundEvent workSound() {
        return SoundEvents.SMITHING_TABLE_USE;
    }
}
