package ru.norvolin.avts.monitor.datatypes;

/**
 * Static functions for operations with data in 'byte' type. <br>
 * When reading byte from the array, corresponding 'int'
 * should be used instead to read unsigned byte.
 */
public final class ByteReader {

    /**
     * Masks sign extension so byte -1 reads as 255 instead of -1.
     */
    public static int readByte(final byte src) {
        return src & 0xFF;
    }

}
