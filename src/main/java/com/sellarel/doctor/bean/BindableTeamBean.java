package com.sellarel.doctor.bean;

import android.databinding.BaseObservable;

import java.io.Serializable;

/**
 * Each setter stores the value before notifying, so bound views read the new value when they
 * refresh.
 */
public class BindableTeamBean extends BaseObservable implements Serializable {

    private String name;
    private String note;
    private int status;

    // The numbers passed on are the generated binding property ids.
    public void setStatus(int status) {
        this.status = status;
        notifyPropertyChanged(7);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(11);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        System.out.println(">>>" + note);
        notifyPropertyChanged(6);

    }
}
