/*
 * Pairs a moment in time with a double value; two instances are equal only when both the value and
 * the time match.
 */
package ru.norvolin.avts.monitor.datatypes;

import java.util.Date;

/**
 * Class containing a single value action on the given time.
 */
public final class TimedValue {

    public TimedValue(Date t, double v) {
        time = t;
        value = v;
    }

    public final Date time;
    public final double value;

    @Override
    public boolean equals(Object o) {
        return TimedValue.class.isInstance(o)
                && (value == ((TimedValue) o).value)
                && (time.equals(((TimedValue) o).time));
    }

    @Override
    public int hashCode() {
        // Each part is cast to int before summing, so equal instances always get equal hash codes.
        return (int) time.getTime() + (int) value;
    }
}
