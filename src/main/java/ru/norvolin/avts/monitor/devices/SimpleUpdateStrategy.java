package ru.norvolin.avts.monitor.devices;

/**
 * Simple DevicePropertyUpdateStrategy implementation.
 * The property is updated whenever the new value differs from the old one.<br>
 * A shared instance is available as {@link #instance}.
 */
public class SimpleUpdateStrategy implements DevicePropertyUpdateStrategy {
    /**
     * Protected so subclasses can override update while sharing the interval logic.
     */
    protected SimpleUpdateStrategy() {}
    
    public static final SimpleUpdateStrategy instance = new SimpleUpdateStrategy();

    /** Update interval in milliseconds. */
    protected long updateInterval = DefaultUpdateinterval;

    @Override
    public Object update(int type, Object oldProperty, Object newProperty) {
        // newProperty must not be null. A null old value always counts as a change.
        if (newProperty.equals(oldProperty))
            return null;
        else
            return newProperty;
    }

    @Override
    public long getUpdateInterval() {
        return updateInterval;
    }

    @Override
    public void setUpdateInterval(long value) {
        updateInterval = value;
    }
}
