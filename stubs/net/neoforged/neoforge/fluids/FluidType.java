// Stand-in for the host (NeoForge fluids): only what Milelio calls.
package net.neoforged.neoforge.fluids;

/** The properties a fluid kind shares between its source and flowing forms. */
public class FluidType {
    private final int temperature;

    public FluidType(Properties properties) {
        this.temperature = properties.temperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public static final class Properties {
        private int temperature = 300;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        /**
         * Ignored in this stub; NeoForge stores it for getDensity().
         */
        public Properties density(int density) {
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }
    }
}
