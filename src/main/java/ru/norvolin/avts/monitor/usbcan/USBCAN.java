/*
 * Wraps the native jusbcan library, loaded once when the class initialises, and converts between
 * CANFrame objects and the flat byte buffers its native methods use. Each buffer is eleven bytes:
 * module, event, length, then all eight payload bytes.
 */
package ru.norvolin.avts.monitor.usbcan;

import javax.swing.JOptionPane;

public final class USBCAN {

    /**
     * Stays false when loading fails, and the native methods cannot then be called.
     */
    public static boolean libraryLoaded = false;
    public static final byte ModuleAdded = 1;
    public static final byte FrameReceived = 2;
    public static final byte StatusChanged = 3; // Изменение состояния соединения с модулем
    public static final byte ModuleFatalDisconnected = 4;

    static {
        try {
            System.loadLibrary("jusbcan");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A missing library is reported in a dialog instead of failing class initialisation,
            // so the program can run without CAN support.
            JOptionPane.showMessageDialog(null,
                                          "Невозможно найти jusbcan.dll\n"
                                                  + "Программа будет запущена\n"
                                                  + "без поддержки CAN-сети",
                                          "Ошибка",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public native static boolean initDriver();   // Инициализация драйвера

    public native static void closeDriver();    // Отключение от драйвера с закрытием всех портов (При закрытии приложения)

    public native static int beginReadFrames(); // Запуск отдельного потока чтения. Возвращает поток, в котором запущено чтение

    public native static void endReadFrames(); // Остановить чтение пакетов

    private native static boolean sendFrame(byte[] buf,
                                            int id);

    private native static void readFrame(byte[] buf,
                                         int[] id);

    public static boolean sendFrame(final CANFrame frame) {
        byte[] buf = new byte[11];
        buf[0] = frame.module;
        buf[1] = frame.event;
        buf[2] = frame.length;
        // All eight payload bytes are sent whatever length says; the receiver gets length in
        // buf[2].
        System.arraycopy(frame.data, 0, buf, 3, 8);
        return sendFrame(buf, frame.id);
    }

    public static void readFrame(final CANFrame frame) {
        byte[] buf = new byte[11];
        int[] id = new int[1];
        // A one-element array lets the native call pass the identifier back; the caller's current
        // id goes in first.
        id[0] = frame.id;
        readFrame(buf, id);
        frame.id = id[0];
        frame.module = buf[0];
        frame.event = buf[1];
        frame.length = buf[2];
        // All eight payload bytes are overwritten, including those beyond the received length.
        System.arraycopy(buf, 3, frame.data, 0, 8);
    }
}
