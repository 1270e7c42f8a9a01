// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client;

/** How far the current frame is between two game ticks. */
public interface DeltaTracker {

    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A tracker that always reports {@code value}. */
    record DefaultValue(float value) implements DeltaTracker {

        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return value;
        }
    }
}
