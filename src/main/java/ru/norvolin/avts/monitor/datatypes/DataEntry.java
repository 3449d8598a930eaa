package ru.norvolin.avts.monitor.datatypes;

/**
 * Class containing message content coming from
 * external sources.<br>
 */
public final class DataEntry {
    /**
     * The array is stored as given, so later changes by the caller are visible here.
     */
    public DataEntry(int t, byte[] b) {
        type = t;
        bytes = b;
    }
    /**
     * Data type.
     */
    public final int type;
    /**
     * Potentially any content.
     */
    public final byte[] bytes;
}
