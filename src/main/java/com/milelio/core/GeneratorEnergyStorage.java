package com.milelio.core;

/**
 * A producer's buffer: it refuses energy from outside, fills only through {@link #generate}, and
 * gives out up to {@code maxTransfer} per call.
 */
public class GeneratorEnergyStorage extends EnergyStorage {

    public GeneratorEnergyStorage(int capacity, int maxTransfer) {
        super(capacity, 0, maxTransfer);
    }

    /** Adds produced energy up to the free space, past the receive limit. */
    public void generate(int amount) {
        // Clamped to the free space: capacity 1000, energy 900, generate(250) adds only 100.
        energy += Math.min(amount, capacity - energy);
    }
}
