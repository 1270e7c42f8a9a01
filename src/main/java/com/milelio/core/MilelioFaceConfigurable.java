package com.milelio.core;

import net.minecraft.server.level.ServerPlayer;

/** Block entities whose six faces ({@link MilelioFaceModes}) are configurable from the per-face GUI ({@link MilelioFaceConfigMenu}). */
public interface MilelioFaceConfigurable {
    byte[] getFaceModes();

    byte getRedstoneMode();

    void setRedstoneMode(byte mode);

    boolean isRemoved();

    /**
     * Called after a face mode cycles from the menu; no-op by default.
     */
    default void faceModesChanged() {
    }

    /** Opens the block's own main screen, server side; does nothing by default. */
    default void openMainMenu(ServerPlayer player) { }
}
