/*
 * A lane machine that, when asked for a result, looks up the crushing recipe matching its one
 * input stack on the server and assembles its output. Its capacity, operation time, energy draw
 * and work sound are fixed here.
 */
package com.milelio.core;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Lane crusher: {@code crushing} recipes. */
public class CrusherBlockEntity extends MilelioLaneMachine {
    public CrusherBlockEntity(BlockPos pos, BlockState state) {
        // Capacity grows with the block's lane count as 32000 × lanes / 3, multiplied before
        // dividing: 3 lanes give 32000 and 1 lane gives 10666 after integer division.
        super(MilelioBlockEntityTypes.CRUSHER.get(), pos, state,
                32000 * ((MilelioLaneBlock) state.getBlock()).lanes() / 3, 1);
    }

    @Override protected ItemStack computeResult(Level level, ItemStack[] inputs) {
        SingleRecipeInput input = new SingleRecipeInput(inputs[0]);
        // The cast assumes this runs on the server side, where recipe access is available.
        Optional<RecipeHolder<CrushingRecipe>> recipe = ((ServerLevel) level).recipeAccess()
                .getRecipeFor(MilelioRecipes.CRUSHING_TYPE.get(), input, level);
        // With no matching recipe the result is an empty stack.
        return recipe.map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    /**
     * At 40 energy per tick, one 100-tick operation costs 4000 energy.
     */
    @Override protected int ticksPerOperation() { return 100; }
    @Override protected int energyPerTick() { return 40; }
    @Override protected SoundEvent workSound() { return SoundEvents.GRINDSTONE_USE; }
}
