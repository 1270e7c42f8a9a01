package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * Thin helpers over the energy an item may carry. The item's {@link EnergyHandler} capability is read through
 * the {@link IEnergyStorage} adapter.
 */
public final class MilelioBatteryUtil {
    private MilelioBatteryUtil() {}

    /** Capability adapter — safe to call on any stack; returns null if it carries no energy. */
    private static IEnergyStorage cap(ItemStack stack) {
        if (stack.isEmpty()) return null;
        EnergyHandler h = ItemAccess.forStack(stack).getCapability(Capabilities.Energy.ITEM);
        // Every item energy capability is seen through IEnergyStorage, so callers need only one
        // interface.
        return h == null ? null : IEnergyStorage.of(h);
    }

    // ============================== Energy IO ==============================

    /** True if {@code stack} carries an energy buffer that can accept energy. */
    public static boolean canCharge(ItemStack stack) {
        IEnergyStorage c = cap(stack);
        return c != null && c.canReceive();
    }

    /** True if {@code stack} carries an energy buffer that can give energy. */
    public static boolean canDischarge(ItemStack stack) {
        IEnergyStorage c = cap(stack);
        return c != null && c.canExtract();
    }

    /**
     * Pushes up to {@code rate} from {@code source} into {@code stack}'s energy buffer, limited by the source's
     * available energy and the item's free space. Returns how much was actually moved.
     */
    public static int chargeFrom(IEnergyStorage source, ItemStack stack, int rate) {
        IEnergyStorage item = cap(stack);
        if (item == null || !item.canReceive()) return 0;
        // The source is asked first without taking anything, so energy is only taken once the item
        // has accepted it.
        int offered = source.extractEnergy(rate, true); // simulate: how much the source can give
        if (offered <= 0) return 0;
        int accepted = item.receiveEnergy(offered, false); // commit into this stack's buffer
        // Only what the item really accepted is taken from the source, so a full item costs the
        // source nothing.
        if (accepted > 0) source.extractEnergy(accepted, false);
        return accepted;
    }

    /**
     * Extracts up to {@code wanted} from {@code stack}'s buffer. Returns how much was extracted.
     */
    public static int dischargeInto(ItemStack stack, int wanted) {
        IEnergyStorage item = cap(stack);
        // A zero or negative request returns 0 before touching the item.
        if (item == null || !item.canExtract() || wanted <= 0) return 0;
        return item.extractEnergy(wanted, false); // only this item's own buffer is touched
    }
}
