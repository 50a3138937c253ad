// Stand-in for Fabric API's Event: the listeners registered, which the host calls in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host: every listener, to be called. */
    public List<T> listeners() {
        return listeners;
    }
}
