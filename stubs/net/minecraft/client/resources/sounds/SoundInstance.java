// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play on the client. */
public interface SoundInstance {

    SoundEvent getSound();

    float getVolume();

    float getPitch();
}
