/*
 * Holds a single int id, set once in the constructor and read through getId.
 */
package com.sellarel.doctor.bean.holder;

public class IdHolder {

    private int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
