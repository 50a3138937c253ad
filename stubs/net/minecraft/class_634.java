// Stand-in for Minecraft's client connection (class_634): the tab list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_634 {
    /**
     * Minecraft keeps listed entries in a set; this list keeps duplicates.
     */
    private final Collection<class_640> listed = new ArrayList<>();

    public Collection<class_640> method_45732() {
        return listed;
    }

    public class_640 method_2874(String name) {
        for (class_640 entry : listed) if (entry.method_2966().name().equals(name)) return entry;
        return null;
    }
}
