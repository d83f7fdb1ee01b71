/*
 * Wraps one PropertyChangeSupport shared by the whole process, so a listener added anywhere hears
 * every named change fired anywhere and must filter by name itself.
 */
package com.sellarel.cloud.base.other;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The app-wide notice board of the cloud screens: screens listen for named changes
 * ("property_refresh_notify", "property_cp_list", "property_refresh_account" ...) and whoever
 * changed the data fires them, on its own thread.
 */
public class PropertyCenter {

    private static final PropertyCenter INSTANCE = new PropertyCenter();

    /**
     * Listeners run synchronously inside firePropertyChange, on the firing thread, so any work on
     * views has to be posted to the main thread.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private PropertyCenter() {
    }

    public static PropertyCenter getInstance() {
        return INSTANCE;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Removing first keeps each listener registered once, so adding it twice still gives one
        // call per change.
        support.removePropertyChangeListener(listener);
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        // PropertyChangeSupport drops the event when both values are non-null and equal.
        support.firePropertyChange(name, oldValue, newValue);
    }

    /** Tells every listener that the named data changed. */
    public void firePropertyChange(String propertyName) {
        // The old value is null, so the event is never dropped as unchanged; listeners get only
        // the name.
        support.firePropertyChange(propertyName, null, new Object());
    }
}
