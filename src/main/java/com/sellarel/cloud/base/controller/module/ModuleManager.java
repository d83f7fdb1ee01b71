/*
 * Process-wide registry of measure modules, kept in one list behind synchronized methods. register
 * replaces a module by exact id. getModule looks up by ModuleType name ignoring case and never
 * returns null. getModules hands out a copy.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.cloud.base.controller.module.type.ModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * The measure modules of the app, in the order they were registered.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    /** Stands for a module that is not registered: it does nothing and finds nothing. */
    private static final BaseMeasureModule NULL_MODULE = new NullCloudMeasureModule();

    private final List<BaseMeasureModule> modules = new ArrayList<BaseMeasureModule>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Adds the module; one registered again under its id takes the earlier one's place. */
    public synchronized void register(BaseMeasureModule module) {
        for (int i = 0; i < modules.size(); i++) {
            // An exact, case-sensitive match; a replaced module keeps the list position of the
            // first one.
            if (modules.get(i).getModuleID().equals(module.getModuleID())) {
                modules.set(i, module);
                return;
            }
        }
        modules.add(module);
    }

    public synchronized List<BaseMeasureModule> getModules() {
        // A copy, so callers can iterate while other threads register, without holding the lock.
        return new ArrayList<BaseMeasureModule>(modules);
    }

    /** The registered module of the type (its module id is the type's name); the null module when none is. */
    public synchronized BaseMeasureModule getModule(ModuleType type) {
        for (BaseMeasureModule module : modules) {
            // Case is ignored here, unlike in register.
            if (type.name().equalsIgnoreCase(module.getModuleID())) {
                return module;
            }
        }
        return NULL_MODULE;
    }
}
