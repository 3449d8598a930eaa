/*
 * Keeps one device per DeviceEntry, creating it on first lookup with the creator registered for
 * the entry's type, or the mock creator otherwise. Each added device is held both in a map for
 * lookup and in a list in order of addition. The factory subscribes its own two relay handlers to
 * every device it adds, so property and status changes from any device reach the handlers
 * registered on the factory. Added and removed events go to their own handler sets.
 */
package ru.norvolin.avts.monitor.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observer;

import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.ID2.ID2Creator;
import ru.norvolin.avts.monitor.devices.IS1.IS1Creator;
import ru.norvolin.avts.monitor.devices.events.DeviceEventArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceEventHandler;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.devices.mockdevice.MockDevice;
import ru.norvolin.avts.monitor.devices.mockdevice.MockDeviceCreator;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Factory class for collecting individual devices of known types
 * and dispatching devices. <br>
 * Also handles the events for every device collected, passing the
 * signal out of the factory.
 */
public final class DevicesFactory {
    /**
     * Device creators by device type.
     * Initialized by default creators.
     */
    private final HashMap<Integer, DeviceCreator> creators = new HashMap<Integer, DeviceCreator>();
    
    /**
     * Storage for the devices.
     */
    private final HashMap<DeviceEntry, Device> devices = new HashMap<DeviceEntry, Device>();
    /**
     * Holds the same devices as the map, in order of addition; addDevice and removeDevice update
     * both together.
     */
    private final ArrayList<Device> devicesList = new ArrayList<Device>();

    /**
     * Returns the list of collected devices.
     * @return list of devices
     */
    public final ArrayList<Device> getDevices() {
        // Returns the live list, not a copy, so callers see later additions and removals.
        return devicesList;
    }

//EVENT HANDLING================================================================
    private final HashSet<DeviceEventHandler> deviceAdded = new HashSet<DeviceEventHandler>();
    private final HashSet<DeviceEventHandler> deviceRemoved = new HashSet<DeviceEventHandler>();
    private final HashSet<DevicePropertyChangedHandler> devicePropertyChanged =
            new HashSet<DevicePropertyChangedHandler>();
    private final HashSet<DeviceStatusChangedHandler> deviceStatusChanged =
            new HashSet<DeviceStatusChangedHandler>();
    
    /**
     * One relay instance is shared by every device, which lets removeDevice unsubscribe it by the
     * same reference.
     */
    private final DevicePropertyChangedHandler handleDevicePropertyChanged =
            new HandleDevicePropertyChanged();
    private final DeviceStatusChangedHandler handleDeviceStatusChanged =
            new HandleDeviceStatusChanged();
    
    private final class HandleDevicePropertyChanged implements DevicePropertyChangedHandler {
        /**
         * The device's own sender is passed on, so factory listeners see the device rather than
         * the factory as the source.
         */
        public final void handle(Object sender, DevicePropertyChangedArgs args) {
            for (DevicePropertyChangedHandler aDevicePropertyChanged : devicePropertyChanged)
                aDevicePropertyChanged.handle(sender, args);
        }
    }

    private final class HandleDeviceStatusChanged implements DeviceStatusChangedHandler {
        public final void handle(Object sender, DeviceStatusChangedArgs args) {
            for (DeviceStatusChangedHandler aDeviceStatusChanged : deviceStatusChanged)
                aDeviceStatusChanged.handle(sender, args);
        }
    }

    /**
     * The handler sets ignore a second add of the same handler, so each one is called once per
     * event.
     */
    public final void addDeviceAddedHandler(DeviceEventHandler h) {
        deviceAdded.add(h);
    }

    public final void addDeviceRemovedHandler(DeviceEventHandler h) {
        deviceRemoved.add(h);
    }

    public final void addDevicesPropertyChangedHandler(DevicePropertyChangedHandler h) {
        devicePropertyChanged.add(h);
    }

    public final void addDevicesStatusChangedHandler(DeviceStatusChangedHandler h) {
        deviceStatusChanged.add(h);
    }

    public final void removeDeviceAddedHandler(DeviceEventHandler h) {
        deviceAdded.remove(h);
    }

    public final void removeDeviceRemovedHandler(DeviceEventHandler h) {
        deviceRemoved.remove(h);
    }

    public final void removeDevicesPropertyChangedHandler(DevicePropertyChangedHandler h) {
        devicePropertyChanged.remove(h);
    }

    public final void removeDevicesStatusChangedHandler(DeviceStatusChangedHandler h) {
        deviceStatusChanged.remove(h);
    }

//ADD/REMOVE/GET===============================================================
    public final Device getDevice(DeviceEntry key) {
        // If the creator returns null, addDevice stores nothing and this returns null; the next
        // call for that key tries to create the device again.
        if (!devicePresent(key))
            addDevice(key, createDevice(key));
        return devices.get(key);
    }
    
    private void addDevice(DeviceEntry key, Device device) {
        if (device == null)
            return;
        
        // The device is stored before the added event fires, so handlers can already reach it
        // through getDevice or getDevices.
        devices.put(key, device);
        devicesList.add(device);
        
        // Subscribing the relays here is what routes this device's events to the factory-level
        // handler sets.
        device.addPropertyChangedHandler(handleDevicePropertyChanged);
        device.addStatusChangedHandler(handleDeviceStatusChanged);
        
        fireDeviceAdded(device);
    }
    
    private Device createDevice(DeviceEntry key) {
        Device res;
        // Falls back to the creator under key 0, which makes a MockDevice for an unknown type.
        if (creators.get(key.type) != null)
            res = creators.get(key.type).createDevice(key.id);
        else
            res = creators.get(MockDevice.type).createDevice(key.id);
        return res;
    }

    public final boolean devicePresent(DeviceEntry key) {
        return devices.containsKey(key);
    }

    public final void removeDevice(DeviceEntry key) {
        final Device device = devices.get(key);
        
        // Unhooking the relays stops a removed device's later events from reaching the factory's
        // listeners.
        device.removePropertyChangedHandler(handleDevicePropertyChanged);
        device.removeStatusChangedHandler(handleDeviceStatusChanged);
        // A strategy that watches the shift (ID2) stops watching it.
        if (device.getUpdateStrategy() instanceof Observer)
            Summary.shift.deleteObserver((Observer) device.getUpdateStrategy());
        
        // Both stores drop the device before the removed event fires, so handlers see the factory
        // without it.
        devices.remove(key);
        devicesList.remove(device);
        
        fireDeviceRemoved(device);
    }

    public DevicesFactory() {
        // Keys are the type codes from Device.Types plus the mock type that createDevice falls
        // back to.
        creators.put(Device.Types.ID2, new ID2Creator());
        creators.put(Device.Types.IS1, new IS1Creator());
        creators.put(MockDevice.type, new MockDeviceCreator());
    }
    
    /**
     * Leaves the handler sets untouched; getDevices returns an empty list afterwards.
     */
    public final void close() {
        creators.clear();
        devices.clear();
        devicesList.clear();
    }
    
    private void fireDeviceAdded(Device device) {
        // Handlers receive the factory as sender and the device inside the event arguments.
        for (DeviceEventHandler aDeviceAdded : deviceAdded)
            aDeviceAdded.handle(this, new DeviceEventArgs(device));
    }

    private void fireDeviceRemoved(Device device) {
        for (DeviceEventHandler aDeviceRemoved : deviceRemoved)
            aDeviceRemoved.handle(this, new DeviceEventArgs(device));
    }
}
