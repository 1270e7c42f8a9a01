// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * Marks a class whose static {@code @SubscribeEvent} methods the loader registers on a bus:
 * events that are mod-bus events (IModBusEvent) go to the mod bus, the others to NeoForge.EVENT_BUS.
 * {@link #value} lists the sides the class is registered on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    String modid() default "";

    /** Older form: which bus to use. Kept for callers that name it. */
    Bus bus() default Bus.BOTH;

    enum Bus {
        /** Mod-bus events to the mod bus, the rest to the game bus. */
        BOTH,
        GAME,
        MOD;
    }
}
