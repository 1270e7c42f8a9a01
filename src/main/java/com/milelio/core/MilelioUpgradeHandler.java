package com.milelio.core;

import net.minecraft.world.item.ItemStack;

public class MilelioUpgradeHandler extends ItemStackHandler {

    public MilelioUpgradeHandler() {
        // One slot per upgrade kind, indexed by SPEED, ENERGY and MUFFLING.
        super(3);
    }

    @Override
    public int getSlotLimit(int slot) {
        return MilelioUpgrades.MAX_STACK;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // A card is accepted only in the slot of its own kind; non-upgrades return -1 and fit
        // nowhere.
        return MilelioUpgrades.slotFor(stack) == slot;
    }

    public int count(int kind) {
        return getStackInSlot(kind).getCount();
    }

    public double speedMultiplier() {
        // Each speed card adds 50%: 8 cards give 5 times speed.
        return 1.0 + 0.5 * count(MilelioUpgrades.SPEED);
    }

    /** Each speed card raises energy demand by 60%; each energy card saves 10%, down to a floor of 20%. */
    public double energyMultiplier() {
        double speedPenalty = 1.0 + 0.6 * count(MilelioUpgrades.SPEED);
        double saving = Math.max(0.2, 1.0 - 0.1 * count(MilelioUpgrades.ENERGY));
        // Eight speed and eight energy cards give 5.8 times 0.2, which is 1.16.
        return speedPenalty * saving;
    }

    /** Sound volume, lowered by an eighth per muffling card. */
    public float volume() {
        // Eight cards, the stack limit, make it silent.
        return Math.max(0.0f, 1.0f - count(MilelioUpgrades.MUFFLING) / (float) MilelioUpgrades.MAX_STACK);
    }
}
