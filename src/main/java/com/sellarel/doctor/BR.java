/*
 * Integer ids for data binding variables and properties; each value must match what the binding
 * and observable code use, and the values must stay distinct.
 */
package com.sellarel.doctor;

/**
 * Hand-written stand-in for the generated BR class: ids of the layout variables and bindable
 * properties. item is the variable of the home list rows (Item*Binding.setItem); note, status and
 * name are the ids BindableTeamBean passes to notifyPropertyChanged.
 */
public class BR {
    /** Passed to observers when every property of an object changed. */
    public static final int _all = 0;
    public static final int item = 1;
    public static final int note = 6;
    public static final int status = 7;
    public static final int name = 11;
}
