/*
 * Scans a subscriber's public one-argument methods to decide which of two EventBus libraries it
 * needs. It registers the subscriber on each needed bus that does not hold it yet and returns a
 * bit mask of what it did. unregister takes that mask back, so only these registrations are
 * undone.
 */
package com.sellarel.framework.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Registers a screen on the event bus it listens to, unless the screen registered itself: handlers
 * annotated with org.greenrobot's @Subscribe go on that bus, public onEvent... methods on the
 * de.greenrobot bus. Returns what it registered, so that only that is unregistered again.
 */
public class EventBusRegistrar {

    public static final int NONE = 0;
    public static final int GREENROBOT = 1;
    public static final int LEGACY = 2;

    private EventBusRegistrar() {
    }

    public static int register(Object subscriber) {
        int registered = NONE;
        boolean annotated = false;
        boolean named = false;
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.getParameterTypes().length != 1 || !Modifier.isPublic(m.getModifiers())) {
                continue;
            }
            if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                annotated = true;
            } else if (m.getName().startsWith("onEvent")) {
                named = true;
            }
        }
        // Checked first because registering the same object twice on this bus throws; a subscriber
        // that was already registered gets no flag, so unregister leaves it alone.
        if (annotated && !org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
            registered |= GREENROBOT;
        }
        if (named && !de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber)) {
            try {
                de.greenrobot.event.EventBus.getDefault().register(subscriber);
                registered |= LEGACY;
            } catch (RuntimeException ignored) {
                // no handler this bus can use
            }
        }
        // E.g. both kinds of handler, with neither bus holding the subscriber before, gives
        // GREENROBOT | LEGACY = 3.
        return registered;
    }

    public static void unregister(Object subscriber, int registered) {
        if ((registered & GREENROBOT) != 0) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
        if ((registered & LEGACY) != 0) {
            de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
        }
    }
}
