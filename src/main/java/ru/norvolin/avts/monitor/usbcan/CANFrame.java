/*
 * Holds one CAN frame: module and event bytes, identifier, data length and an eight-byte payload.
 */
package ru.norvolin.avts.monitor.usbcan;

public final class CANFrame {
    public byte    module  = 0;
    public byte    event   = 0;
    public int     id      = 0; // CAN-Id
    public byte    length  = 0; // Длина поля данных
    public final byte[] data = new byte[8];

    public CANFrame() {

    }

    public CANFrame(final CANFrame copy) {
        module = copy.module;
        event = copy.event;
        id = copy.id;
        length = copy.length;
        // Only the first length bytes are copied and the rest stay zero; a length outside 0..8
        // makes arraycopy throw.
        System.arraycopy(copy.data, 0, data, 0, length);
    }
}
