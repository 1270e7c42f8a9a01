package com.milelio.core;

import java.util.function.IntPredicate;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * One face of a lane machine's inventory as automation sees it. The face's current mode (read on
 * every call) decides the direction: input slots take items the machine accepts through a face
 * that allows insertion, output slots give items through a face that allows extraction.
 */
public class MilelioSidedItemHandler extends MilelioItemGate {
    /**
     * Held by reference, so a mode change the machine writes into this array applies on the next
     * call without rebuilding the handler.
     */
    private final byte[] faceModes;
    private final int faceIndex;
    private final IntPredicate isInput;
    private final IntPredicate isOutput;
    private final Predicate<ItemStack> accepts;

    public MilelioSidedItemHandler(ItemStackHandler inventory, byte[] faceModes, int faceIndex,
            IntPredicate isInput, IntPredicate isOutput, Predicate<ItemStack> accepts) {
        super(inventory);
        this.faceModes = faceModes;
        this.faceIndex = faceIndex;
        this.isInput = isInput;
        this.isOutput = isOutput;
        this.accepts = accepts;
    }

    @Override
    protected boolean canInsert(int slot, ItemResource resource) {
        // The accepts test sees a single item of the resource's kind; the offered amount plays no
        // part.
        return MilelioIOMode.allowsInsert(faceModes[faceIndex]) && isInput.test(slot)
                && accepts.test(resource.toStack(1));
    }

    @Override
    protected boolean canExtract(int slot) {
        // Extraction skips the accepts test, so an output slot gives up whatever it holds whenever
        // the face mode allows.
        return MilelioIOMode.allowsExtract(faceModes[faceIndex]) && isOutput.test(slot);
    }
}
