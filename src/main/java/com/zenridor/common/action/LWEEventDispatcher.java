/*
 * Keeps one shared PropertyChangeSupport through which code announces that the save status has
 * changed.
 */
package com.zenridor.common.action;

import java.beans.PropertyChangeSupport;

/**
 * Tells its property-change listeners of the program's events.
 */
public final class LWEEventDispatcher extends PropertyChangeSupport {

    public static final String SAVE_STATUS_PROP_CHANGED = "Save status";
    private static final LWEEventDispatcher INSTANCE = new LWEEventDispatcher();

    private LWEEventDispatcher() {
        super(LWEEventDispatcher.class);
    }

    public static LWEEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void fireSaveStatusEvent(LWESaveStatusEventType type) {
        // The old value is null, so listeners hear every call, even when the same type is sent
        // twice.
        firePropertyChange(SAVE_STATUS_PROP_CHANGED, null, type);
    }
}
