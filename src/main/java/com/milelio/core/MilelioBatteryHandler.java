package com.milelio.core;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;

/**
 * A slot-mode-aware item container for battery slots. Each slot is a charge slot or a discharge slot
 * ({@link #mode}), validated by {@link #isItemValid}; every slot holds a single item.
 */
public class MilelioBatteryHandler extends ItemStackHandler {
    public enum Mode {
        /** Items here are charged. */
        CHARGE,
        /** Items here give their stored energy. */
        DISCHARGE
    }

    private final Mode[] modes;

    public MilelioBatteryHandler(Mode... modes) {
        // The slot count is fixed by the number of modes passed in; slot i takes modes[i].
        super(modes.length);
        this.modes = modes;
    }

    public Mode mode(int slot) { return modes[slot]; }

    @Override
    public int getSlotLimit(int slot) { return 1; }

    /** Charge slots accept chargeable items, discharge slots dischargeable ones. */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return modes[slot] == Mode.CHARGE ? MilelioBatteryUtil.canCharge(stack) : MilelioBatteryUtil.canDischarge(stack);
    }

    /** Adopt a save with an old slot count by truncating/padding so no slot is ever missing. */
    @Override
    public void deserialize(ValueInput input) {
        super.deserialize(input);
        // Extra saved stacks past the mode count are dropped; missing ones are filled with empty
        // stacks.
        if (stacks.size() != modes.length) {
            NonNullList<ItemStack> fixed = NonNullList.withSize(modes.length, ItemStack.EMPTY);
            for (int i = 0; i < Math.min(stacks.size(), modes.length); i++) fixed.set(i, stacks.get(i));
            setStacks(fixed);
        }
    }
}
