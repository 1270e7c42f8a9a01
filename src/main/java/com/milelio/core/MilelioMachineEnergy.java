package com.milelio.core;

/**
 * A consumer's buffer: it takes energy from outside (up to {@code maxTransfer} per call), gives
 * none back, and is drawn on by the machine through {@link #consume}.
 */
public class MilelioMachineEnergy extends EnergyStorage {

    public MilelioMachineEnergy(int capacity, int maxTransfer) {
        // An extract limit of 0 stops outside pulls. consume bypasses the limit by changing energy
        // directly.
        super(capacity, maxTransfer, 0);
    }

    /** Draws {@code amount} when the whole amount is stored; otherwise draws nothing. */
    public boolean consume(int amount) {
        // All or nothing. For example, with 30 stored, consume(40) returns false and leaves 30.
        if (energy < amount) return false;
        energy -= amount;
        return true;
    }
}
