package com.milelio.core;

import net.minecraft.world.item.ItemStack;

/**
 * Gemeinsame Filter-Schnittstelle für Blöcke mit Filterslots.
 */
public interface MilelioItemFilter {

    /** Anzahl der Filter-Slots. */
    int FILTER_SLOTS = 9;

    /** Lesen/Schreiben eines Filter-Slots. */
    ItemStack getFilter(int slot);
    /**
     * Slots range from 0 to FILTER_SLOTS minus 1.
     */
    void setFilter(int slot, ItemStack stack);

    /** Filter AN? */
    boolean isFilterEnabled();

    /** Wechselt AN/AUS. */
    void toggleFilter();
}
