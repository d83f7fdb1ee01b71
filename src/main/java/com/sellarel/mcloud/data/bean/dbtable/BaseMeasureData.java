package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

/**
 * One stored measurement record of a measure module.
 */
public abstract class BaseMeasureData extends BaseIdDatabaseObject {
}
