package ru.norvolin.avts.monitor.devices;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Class that implements some basic functionality for the devices.
 */
public abstract class BasicIDDevice implements Device {

    protected final HashMap<Integer, Object> properties = new HashMap<Integer, Object>();

    protected long lastResponse = 0;

    /**
     * Last response time in msec from 01.01.1970, 0:00.
     * @return last response time
     */
    public final long getLastResponse() {
        return lastResponse;
    }

    /**
     * Device status:
     * 1 online
     * 0 offline
     */
    protected int status;

    public final int getStatus() {
        return status;
    }

    /**
     * Process data entry coming from device.
     * Unpacks data in instance of DataEntry class and
     * call processData(int dataType, Object proprty).
     * @param data raw message content in array of bytes.
     */
    public final void processData(final DataEntry data) {
        // lastResponse is updated even when unpacking yields null, so any incoming message keeps
        // the device alive.
        final Object value = unpackData(data);
        if (value != null)
            processData(data.type, value);

        lastResponse = System.currentTimeMillis();
    }

    protected DevicePropertyUpdateStrategy updateStrategy = SimpleUpdateStrategy.instance;

    /**
     * Called when property updating needed. Updates the property
     * using the update strategy.
     * @param dataType data type code.
     * @param data data content converted from corresponding DataEntry. 
     * Should not differ from message content.
     */
    public final void processData(final int dataType, final Object data) {
        // Handlers fire only when the strategy returns a non-null value; the default strategy
        // returns null for an unchanged value.
        final Object oldValue = properties.get(dataType);
        final Object newValue = updateStrategy.update(dataType, oldValue, data);
        if (newValue != null) {
            properties.put(dataType, newValue);
            firePropertyChanged(dataType, oldValue, newValue);
        }
    }

    public final Object getProperty(final int prop) {
        return properties.get(prop);
    }

    /**
     * Sets new property to the device.
     * @param prop property code.
     * @param val new property value.
     */
    public final void setProperty(final int prop, final Object val) {
        // Writes go out through the processor; the local property changes only when the device
        // answers and processData runs.
        Summary.processor.set(this, packData(prop, val));
    }

    /**
     * Called when new data is received.
     * Converts message content (bytes array) to device-dependent data object.
     * @param data message content.
     * @return device-dependent data object.
     */
    protected abstract Object unpackData(final DataEntry data);

    /**
     * Prepares io message from device-dependent data object
     * accordingly to internal message structure data.
     * @param prop what should be writ into
     * @param data what should be writ
     * @return prepared io message.
     */
    protected abstract DataEntry packData(final int prop, final Object data);


    protected final HashSet<DevicePropertyChangedHandler> propertyChanged =
            new HashSet<DevicePropertyChangedHandler>();

    public final void addPropertyChangedHandler(DevicePropertyChangedHandler h) {
        propertyChanged.add(h);
    }

    public final void removePropertyChangedHandler(DevicePropertyChangedHandler h) {
        propertyChanged.remove(h);
    }

    protected final void firePropertyChanged(int type, Object oldValue, Object newValue) {
        for (DevicePropertyChangedHandler aPropertyChanged : propertyChanged)
            aPropertyChanged.handle(this, new DevicePropertyChangedArgs(type, oldValue, newValue));
    }

    protected final HashSet<DeviceStatusChangedHandler> statusChanged =
            new HashSet<DeviceStatusChangedHandler>();

    public final void addStatusChangedHandler(DeviceStatusChangedHandler h) {
        statusChanged.add(h);
    }

    public final void removeStatusChangedHandler(DeviceStatusChangedHandler h) {
        statusChanged.remove(h);
    }

    protected final void fireStatusChanged(int status) {
        for (DeviceStatusChangedHandler aStatusChanged : statusChanged)
            aStatusChanged.handle(this, new DeviceStatusChangedArgs(status));
    }

    protected abstract void setVisiblePropertiesImpl(int[] visible);

    /**
     * Unknown codes in p are overwritten with 0 in the caller's array. Only positive known codes
     * are kept, in their original order.
     */
    public final void setVisibleProperties(int[] p) {
        final Set<Integer> properties = getPropertyNames().keySet();
        int len = 0;
        for (int i = 0; i < p.length; i++) {
            if (!properties.contains(p[i]))
                p[i] = 0;
            else
                len++;
        }

        // If a known code is zero or negative, it is counted in len but not copied, leaving a
        // trailing 0 in the result.
        int j = 0;
        int[] visibleProperties = new int[len];
        for (int aP : p)
            if (aP > 0)
                visibleProperties[j++] = aP;

        setVisiblePropertiesImpl(visibleProperties);
    }

    /**
     * Returns null on a database error, and an empty array when no rows match.
     */
    protected static int[] loadProperties(int type) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int len = 0;
        try {
            CashedResultSet r = DataBase.querySelect(
                    "SELECT property FROM showproperties WHERE device_type = " + type);
            while (r.next()) {
                list.add(r.getInt(1));
                len++;
            }
        } catch (final SQLException ex) {
            return null;
        }
        final int[] warr = new int[len];
        for (int i = 0; i < warr.length; i++)
            warr[i] = list.get(i);
        return warr;
    }

    /**
     * Offline devices get an HTML red-font prefix for display in Swing components.
     */
    protected final String atributeString(String name) {
        if (status == Device.Status.OFFLINE)
            name = "<HTML><FONT COLOR=\"red\">" + name;
        return name;
    }

    // Time without responses (msec) after which the device is considered offline
    private final long aliveInterval = 3000;

    /**
     * A device counts as alive if it answered within the last 3000 ms. Handlers fire only on an
     * actual transition between ONLINE and OFFLINE.
     */
    public final void updateStatus() {
        final boolean alive = lastResponse > System.currentTimeMillis() - aliveInterval;
        if (status == Device.Status.ONLINE && !alive) {
            status = Device.Status.OFFLINE;
            fireStatusChanged(status);
        } else if (status == Device.Status.OFFLINE && alive) {
            status = Device.Status.ONLINE;
            fireStatusChanged(status);
        }
    }

    public final DevicePropertyUpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }
}
