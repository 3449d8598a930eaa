/*
 * Contract for a monitored device: it reports its type, id and registry entry, names its
 * properties, accepts raw data entries or already decoded values, and raises property and status
 * change events to registered handlers. The status codes and the known type codes are kept as
 * constants in the nested interfaces.
 */
package ru.norvolin.avts.monitor.devices;

import java.util.HashMap;

import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;

/**
 * Unified device interface that provides access to the device property names
 * and data processing functions.<br>
 */
public interface Device {

    public interface Status {
        /**
         * Offline.
         */
        public final static int OFFLINE = 0;
        /**
         * Online.
         */
        public final static int ONLINE = 1;
    }

    /**
     * DevicesFactory uses these codes as keys when choosing the creator for a new device.
     */
    public interface Types {
        public final static int ID2 = 1;
        public final static int IS1 = 4;
    }

    /**
     * Keys are property codes; BasicIDDevice drops any code not in this key set from
     * setVisibleProperties.
     */
    HashMap<Integer, String> getPropertyNames();
    
    long getLastResponse();

    int getType();
    int getId();
    DeviceEntry getEntry();

    Object getProperty(int prop);
    void setProperty(int prop, Object val);

    int getStatus();

    int[] getVisibleProperties();
    
    void setVisibleProperties(int[] properties);

    /**
     * In BasicIDDevice the raw overload decodes the bytes, passes a non-null result to the
     * code/value overload, and records the response time.
     */
    void processData(final DataEntry data);
    void processData(final int dataType, final Object data);

    void updateStatus();

    void addPropertyChangedHandler(DevicePropertyChangedHandler h);
    void removePropertyChangedHandler(DevicePropertyChangedHandler h);

    void addStatusChangedHandler(DeviceStatusChangedHandler h);
    void removeStatusChangedHandler(DeviceStatusChangedHandler h);

    DevicePropertyUpdateStrategy getUpdateStrategy();
}
