/*
 * Keeps one process-wide list of session objects that screens register and unregister. All methods
 * synchronize on the single instance, so callers on different threads never see the list
 * half-changed.
 */
package com.sellarel.framework.data.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The controllers and caches that belong to the signed-in session (notifications, chat
 * caches ...): registered while a screen uses them, dropped when it is done.
 */
public class SessionController {

    private static final SessionController INSTANCE = new SessionController();

    private final List<Object> controllers = new ArrayList<>();

    public static SessionController getInstance() {
        return INSTANCE;
    }

    public synchronized void registerController(Object controller) {
        // Null is ignored, and an object already present (by equals) is not added twice, so one
        // unregister call always removes it.
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public synchronized void unregisterController(Object controller) {
        // Removing an object that is not registered does nothing.
        controllers.remove(controller);
    }

    /** Same as unregisterController. */
    public synchronized void remove(Object controller) {
        controllers.remove(controller);
    }

    public synchronized boolean isRegistered(Object controller) {
        return controllers.contains(controller);
    }
}
