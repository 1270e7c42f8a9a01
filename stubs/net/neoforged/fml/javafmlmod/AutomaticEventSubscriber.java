// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.fml.javafmlmod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * What the loader does with an {@link EventBusSubscriber} class: if the class is meant for the
 * running side, each static {@link SubscribeEvent} method is added as a listener, on the mod bus
 * for mod-bus events ({@link IModBusEvent}) and on {@link NeoForge#EVENT_BUS} for the others.
 */
public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {}

    /** Registers the class's listeners; returns false (and registers nothing) if it is not for this side. */
    public static boolean register(Class<?> type, IEventBus modBus, Dist side) {
        EventBusSubscriber info = type.getAnnotation(EventBusSubscriber.class);
        if (info == null) throw new IllegalArgumentException(type.getName() + " is not an @EventBusSubscriber");
        if (!Arrays.asList(info.value()).contains(side)) return false;
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + method);
            }
            addListener(method, subscribe, busFor(info, method.getParameterTypes()[0], modBus));
        }
        return true;
    }

    private static IEventBus busFor(EventBusSubscriber info, Class<?> eventType, IEventBus modBus) {
        return switch (info.bus()) {
            case MOD -> modBus;
            case GAME -> NeoForge.EVENT_BUS;
            case BOTH -> IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
        };
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void addListener(Method method, SubscribeEvent subscribe, IEventBus bus) {
        Class<T> eventType = (Class<T>) method.getParameterTypes()[0];
        method.setAccessible(true);
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) throw re;
                if (cause instanceof Error err) throw err;
                throw new IllegalStateException(cause);
            }
        });
    }
}
