package ru.norvolin.avts.monitor.datatypes;

import java.io.Serializable;

/**
 * Key of one counter on the network: its number and its device type.<br>
 * Serializable, because emulated counters keep it in devices.emu.
 */
public final class DeviceEntry implements Serializable {

    public DeviceEntry(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Device number.
     */
    public final int id;
    /**
     * Device type.
     */
    public final int type;

    /**
     * Two entries are equal when both the number and the type match.
     */
    @Override
    public boolean equals(Object o) {
        // isInstance is false for null, so equals(null) gives false. The class is final, so no
        // subclass can make the comparison one-sided.
        return DeviceEntry.class.isInstance(o)
                && (id == ((DeviceEntry) o).id)
                && (type == ((DeviceEntry) o).type);
    }

    @Override
    public int hashCode() {
        // Equal entries have equal id and type, so they hash alike. For example, id 81 and type 2
        // give 81 * 31 + 2 = 2513.
        return id * 31 + type;
    }
}
