/*
 * A measure module defined wholly by its ModuleType, display name and unit. Its id is the type's
 * name, and the lower-cased id is the record type sent to the server and given to the task page.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.cloud.base.controller.module.measure.MeasureCacheController;
import com.sellarel.cloud.base.controller.module.proxy.MeasureFragmentProxy;
import com.sellarel.cloud.base.controller.module.proxy.MeasureTaskProvider;
import com.sellarel.cloud.base.controller.module.type.ModuleType;

import java.util.Locale;

/**
 * A measure module whose readings the program records and the server holds (blood pressure,
 * blood sugar, weight). The types differ only in their id, name and unit: a person's records of the
 * type come from the server (MeasureCacheController), and a "record" task's page takes a typed
 * reading (MeasureTaskProvider).
 */
public class MeasureModule extends BaseMeasureModule<MeasureCacheController> {

    private final String unit;

    /** name: the tab title; unit: shown after each value. */
    public MeasureModule(ModuleType type, String name, String unit) {
        // Using the enum name lets ModuleManager.getModule(type) find this module.
        this.moduleID = type.name();
        this.name = name;
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /** The type of the module's records on the server: "bp", "bs", "weight". */
    public static String recordType(String moduleId) {
        return moduleId.toLowerCase(Locale.ROOT);
    }

    @Override
    protected MeasureCacheController createCacheController() {
        return new MeasureCacheController();
    }

    @Override
    protected MeasureFragmentProxy<?> setupMeasureFragmentProxy() {
        return new MeasureTaskProvider(recordType(moduleID));
    }
}
