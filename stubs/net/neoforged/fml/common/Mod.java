// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Marks the mod's entry class; the loader constructs it with the mod bus and container. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    /** The sides the class is loaded on. */
    Dist[] dist() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
}
