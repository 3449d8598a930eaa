/*
 * Holds a tool's id, description, product and the device it is bound to, tracking the device type
 * separately so a tool can be declared for a type before any device is attached. Once a non-zero
 * type is known, setDevice rejects a device of another type. setEnabled keeps the enabled flag
 * true only while both a device and a product are present at the moment of the call.
 */
package ru.norvolin.avts.monitor.datatypes;

import ru.norvolin.avts.monitor.devices.Device;

/**
 * Class that represents of one or another {@link Tool} by code and
 * by content.
 */
public final class Tool {
    
    /**
     * Every tool starts disabled; the public constructors then fill in the device fields.
     */
    private Tool(int Id, String desc, Product prod) {
        id = Id;
        _description = desc;
        _product = prod;
        _enabled = false;
    }
    
    public Tool(int Id, String desc, Product prod, Device dev) {
        this(Id, desc, prod);
        _device = dev;
        // A null device leaves the type at 0, which setDevice treats as accepting a device of any
        // type.
        _deviceType = (dev != null) ? dev.getType() : 0;
    }
    
    public Tool(int Id, String desc, Product prod, int deviceType) {
        this(Id, desc, prod);
        _device = null;
        this._deviceType = deviceType;
    }

    /**
     * Tool internal ID.
     */
    public final int id;

    private String _description;
    private int _deviceType;
    private Device _device;
    private Product _product;
    
    private boolean _enabled;

    public boolean isEnabled() {
        return _enabled;
    }
    
    public void setEnabled(boolean value) {
        _enabled = value;
        // Enabling without a device or a product is silently turned back into disabled.
        if (_device == null || _product == null)
            _enabled = false;
    }
    
    public Device getDevice() {
        return _device;
    }
    
    public void setDevice(Device device) {
        if (_deviceType != 0 && device != null && _deviceType != device.getType())
            throw new IllegalArgumentException("Incompatible device type");

        _device = device;
        // Passing null clears the device but keeps the recorded type, so a later device must still
        // match it.
        if (device != null)
            _deviceType = device.getType();
    }
    
    public Product getProduct() {
        return _product;
    }
    
    public void setProduct(Product product) {
        this._product = product;
    }

    @Override
    public String toString() {
        return _description;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public int getDeviceType() {
        return _deviceType;
    }
}
