/*
 * Subclasses inherit a boxed Long id with a getter and setter, so a record without a row can hold
 * null.
 */
package com.sellarel.framework.data.bean;

/**
 * A record of the app's local database: its row id (null until it is stored).
 */
public abstract class BaseIdDatabaseObject {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
