/*
 * Data-binding model: each setter stores its value, then notifies observers of that single
 * property so bound views refresh.
 */
package com.sellarel.doctor.bean;

import android.databinding.BaseObservable;

import com.sellarel.doctor.BR;

import java.io.Serializable;

public class BindableTeamBean extends BaseObservable implements Serializable {

    private String name;
    private String note;
    private int status;

    // The ids passed on are the binding property ids of BR.
    public void setStatus(int status) {
        this.status = status;
        notifyPropertyChanged(BR.status);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        // Every note change is also printed to standard output before observers hear of it.
        System.out.println(">>>" + note);
        notifyPropertyChanged(BR.note);

    }
}
