package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Works out how fast a synced amount changes. A screen samples the amount once per client tick;
 * the rate is the change across the last second of samples, divided by the ticks between them.
 */
public final class MilelioRateTracker {
    /** One second of client ticks. */
    private static final int WINDOW = 20;
    /** Rates under half a unit per tick round to 0 and read as steady. */
    private static final double STEADY = 0.5;

    /**
     * Ring buffer: next is the slot the next sample overwrites, count the number of valid samples,
     * at most WINDOW.
     */
    private final long[] samples = new long[WINDOW];
    private int next;
    private int count;

    /** Records the amount seen this tick; the oldest sample drops out once the window is full. */
    public void sample(long value) {
        samples[next] = value;
        next = (next + 1) % WINDOW;
        if (count < WINDOW) count++;
    }

    /** Average change per tick over the window, 0 until two samples exist. */
    public double perTick() {
        if (count < 2) return 0;
        // Adding WINDOW keeps the index non-negative when next is 0.
        long newest = samples[(next - 1 + WINDOW) % WINDOW];
        // Once the window is full, next - count equals next, the slot about to be overwritten,
        // which holds the oldest sample.
        long oldest = samples[(next - count + WINDOW) % WINDOW];
        // Divides by the gaps between samples, not the sample count: 20 samples rising from 100 to
        // 480 give 380 / 19 = 20 per tick.
        return (double) (newest - oldest) / (count - 1);
    }

    /**
     * Energy tooltip: stored of capacity, then the net rate and the time to full or empty. The
     * list is mutable so a screen can add its own lines.
     */
    public List<Component> energyTooltip(long stored, long capacity) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.milelio.energy_stored",
                MilelioFormat.fe(stored), MilelioFormat.fe(capacity)));
        lines.addAll(rateLines(stored, capacity, "gui.milelio.net_rate_fe"));
        return lines;
    }

    /**
     * The net rate under {@code key} (one argument, the signed rate per tick) and, while it
     * moves, how long until the amount reaches capacity or zero.
     */
    public List<Component> rateLines(long value, long capacity, String key) {
        List<Component> lines = new ArrayList<>();
        double rate = perTick();
        // Below STEADY the rate is shown as steady, with no sign and no time estimate.
        if (Math.abs(rate) < STEADY) {
            lines.add(Component.translatable("gui.milelio.net_rate_steady").withStyle(ChatFormatting.GRAY));
            return lines;
        }
        long rounded = Math.round(rate);
        String signed = (rounded > 0 ? "+" : "-") + String.format("%,d", Math.abs(rounded));
        lines.add(Component.translatable(key, signed)
                .withStyle(rounded > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
        // The capacity and zero checks keep a full or empty amount from showing a zero-second
        // estimate.
        if (rate > 0 && value < capacity) {
            // Ceil counts a partial second as whole: 600 of room at 3 per tick is 200 ticks, 10
            // seconds.
            long seconds = (long) Math.ceil((capacity - value) / rate / 20.0);
            lines.add(Component.translatable("gui.milelio.time_to_full", duration(seconds))
                    .withStyle(ChatFormatting.GRAY));
        } else if (rate < 0 && value > 0) {
            long seconds = (long) Math.ceil(value / -rate / 20.0);
            lines.add(Component.translatable("gui.milelio.time_to_empty", duration(seconds))
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    /** Seconds as a short duration: "45s", "3m 05s", "2h 07m". */
    public static String duration(long seconds) {
        // A negative input prints as 0s.
        long s = Math.max(0, seconds);
        if (s < 60) return s + "s";
        // 185 seconds gives "3m 05s".
        if (s < 3600) return String.format("%dm %02ds", s / 60, s % 60);
        // Seconds are dropped past an hour: 7620 seconds gives "2h 07m".
        return String.format("%dh %02dm", s / 3600, s % 3600 / 60);
    }
}
