package com.sellarel.cloud.base.controller.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The measure modules of the app, in the order they were registered.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final List<BaseMeasureModule> modules = new ArrayList<BaseMeasureModule>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BaseMeasureModule module) {
        modules.add(module);
    }

    public synchronized List<BaseMeasureModule> getModules() {
        return new ArrayList<BaseMeasureModule>(modules);
    }
}
