package com.torlanor.app.ui;

import com.squareup.otto.Bus;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An activity's view of the shared bus: its objects are registered on the bus only while the
 * activity is resumed.
 */
public class ScopedBus {
    private final Bus bus;
    private final Set<Object> objects = new LinkedHashSet<Object>();
    private boolean active;

    public ScopedBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * Registering an object twice has no further effect.
     */
    public void register(Object object) {
        if (objects.add(object) && active) {
            bus.register(object);
        }
    }

    public void unregister(Object object) {
        if (objects.remove(object) && active) {
            bus.unregister(object);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void paused() {
        active = false;
        for (Object object : objects) {
            bus.unregister(object);
        }
    }

    public void resumed() {
        active = true;
        for (Object object : objects) {
            bus.register(object);
        }
    }
}
