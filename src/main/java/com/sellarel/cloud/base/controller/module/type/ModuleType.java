/*
 * Lists the measure modules and maps a name to one of them, ignoring case: "bp" and "BP" both give
 * BP, and any other string gives null.
 */
package com.sellarel.cloud.base.controller.module.type;

/**
 * The measure modules, named as tasks' subType names them (case aside): blood sugar, blood
 * pressure, blood oxygen (and its long-term record), ear temperature, urinalysis, weight, uric
 * acid, fetal movement, fetal heart.
 */
public enum ModuleType {
    BS, BP, OXY, OXYL, ET, URINE, WEIGHT, UP, FM, FH;

    /** The module named value; null for an unknown name. */
    public static ModuleType of(String value) {
        for (ModuleType type : values()) {
            // A null value never matches, because equalsIgnoreCase(null) is false, so null also
            // ends in the null return.
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
