package ru.norvolin.avts.monitor.devices;

/**
 * Device creator interface describing device type matching and device creation.
 */
public interface DeviceCreator {
    /**
     * Create new instance of device of matching type with given id.
     * @param id device id.
     * @return new device.
     */
    Device createDevice(int id);

    /**
     * Return device class this creator creates.
     * @return device class.
     */
    Class deviceClass();
}
