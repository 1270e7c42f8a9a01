package com.milelio.core;

import net.minecraft.core.Direction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Persistence and cycling helpers for the per-face I/O mode maps. */
public class MilelioFaceModes {
	private MilelioFaceModes() {
	}

	/** Fresh map with every face at the first mode. */
	public static byte[] newDefault() {
		// All zero, so each face starts at the first MilelioIOMode.
		return new byte[6];
	}

	public static void save(ValueOutput tag, byte[] modes) {
		putBytes(tag, "faceModes", modes);
	}

	public static void load(ValueInput tag, byte[] modes) {
		getBytes(tag, "faceModes", modes);
	}

	public static void putBytes(ValueOutput tag, String key, byte[] values) {
		// Stored as an int array; each byte is widened and narrowed back on load.
		int[] ints = new int[values.length];
		for (int i = 0; i < values.length; i++) ints[i] = values[i];
		tag.putIntArray(key, ints);
	}

	/** Reads into {@code into}, tolerating a missing or shorter array (missing entries keep their values). */
	public static void getBytes(ValueInput tag, String key, byte[] into) {
		tag.getIntArray(key).ifPresent(stored -> {
			// Extra stored entries are ignored and missing ones keep their current value, so a
			// short or long array never throws.
			for (int i = 0; i < Math.min(stored.length, into.length); i++) into[i] = (byte) stored[i];
		});
	}

	/** Advances one face to its next mode and returns it. */
	public static MilelioIOMode cycle(byte[] modes, Direction side) {
		// The stored byte must be a valid ordinal or values() throws.
		MilelioIOMode mode = MilelioIOMode.values()[modes[side.ordinal()]].next();
		modes[side.ordinal()] = (byte) mode.ordinal();
		return mode;
	}

	/** Sets one face's mode. */
	public static void set(byte[] modes, Direction side, MilelioIOMode mode) {
		modes[side.ordinal()] = (byte) mode.ordinal();
	}
}
