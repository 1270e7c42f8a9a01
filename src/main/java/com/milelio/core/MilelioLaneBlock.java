package com.milelio.core;

/** A machine block with a lane count, from which {@link MilelioLaneLayout} derives its
 * screen geometry. */
public interface MilelioLaneBlock {
    /**
     * Lane count; MilelioLaneLayout sizes the screen from it.
     */
    int lanes();
}
