package com.sellarel.cloud.base.other;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The app-wide event hub of the cloud screens: named property changes ("property_refresh_notify",
 * "property_cp_list" ...) go to every registered listener, on the thread that fires them.
 */
public class PropertyCenter {

    private static final PropertyCenter INSTANCE = new PropertyCenter();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public static PropertyCenter getInstance() {
        return INSTANCE;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }
}
