package ru.norvolin.avts.monitor.devices;

/**
 * Device property update strategy interface. Methods allow to control logic of
 * device property update.
 */
public interface DevicePropertyUpdateStrategy {
    /**
     * Define default update interval.
     */
    public static final int DefaultUpdateinterval = 2000;

    /**
     * Return updated property instance or null
     * if no update necessary. Property type not known so pass all properties
     * to the function and let it handle updated and it's type itself.
     * @param type property id
     * @param oldProperty old property value
     * @param newProperty new property value
     * @return property to update or null if no update needed.
     */
    public Object update(int type, Object oldProperty, Object newProperty);
    
    /**
     * Set update interval in milliseconds.
     */
    public void setUpdateInterval(long value);

    /**
     * Get update interval in milliseconds.
     */
    public long getUpdateInterval();
}
