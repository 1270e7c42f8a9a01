/*
 * Opens the guide by replacing the current client screen with a new MilelioGuideScreen.
 */
package com.milelio.core;

/**
 * Client-only launch points for screens.
 */
public final class MilelioClientHooks {

    private MilelioClientHooks() {
    }

    public static void openGuide() {
        net.minecraft.client.Minecraft.getInstance()
                .setScreen(new MilelioGuideScreen());
    }
}
