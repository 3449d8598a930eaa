package ru.norvolin.avts.monitor.network.usbcan;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.NetController;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.events.ReceiveEventArgs;
import ru.norvolin.avts.monitor.network.events.StatusEventArgs;
import ru.norvolin.avts.monitor.usbcan.CANFrame;
import ru.norvolin.avts.monitor.usbcan.USBCAN;

/**
 * Контроллер модуля USB/CAN
 */
public class USBCANController extends NetController {

	/** Временное хранилище пришедших пакетов */
	private ArrayList<CANFrame> frames = new ArrayList<CANFrame>();

	/** Дескриптор устройства */
	private final byte handle;
	public final byte Handle() { return handle; }

	public USBCANController(byte handle) {
		this.handle = handle;
	}

	/** Добавляем входящие данные в хранилище
	 * @param frame пакет данных
	 */
	public void addFrame(CANFrame frame) {
		frames.add(frame);
	}

	/** Конвертировать пачку пришедших данных */
	public final void processFrames() {

		ArrayList<NetFrame> netframes = new ArrayList<NetFrame>();
		// The list is swapped before conversion, so frames that arrive meanwhile go to the new
		// list and are not lost or converted twice.
		ArrayList<CANFrame> processingframes = frames;
		frames = new ArrayList<CANFrame>();

		// No receive event is fired for an empty batch.
		if (processingframes.size() != 0) {
			for (CANFrame processingframe : processingframes) {
				netframes.add(readCANFrame(processingframe));
			}
			fireReceive(this, new ReceiveEventArgs(netframes));
		}
	}

	@Override
	public final void init() {
	}

	@Override
	public final void close() {
	}

	@Override
	public final String toString() {
		return "USB/CAN Module #" + handle;
	}

	@Override
	public final void send(NetFrame frame) {
		USBCAN.sendFrame(writeCANFrame(frame));
	}

	/** Посылаем запрос ответа по USB/CAN */
	@Override
	public final void request() {
		CANFrame packet = new CANFrame();
		packet.id = 0;
		packet.module = handle;
		packet.length = 2;
		// Both request bytes are 0xFF, sent with id 0 to this module.
		packet.data[0] = (byte)-1;
		packet.data[1] = (byte)-1;
		USBCAN.sendFrame(packet);
	}

	/** Чтение и преобразование CAN пакета в класс
	 * @param frame USBCAN пакет данных
	 * @return NetFrame пакет данных для внутреннего оборота в системе
	 */
	protected final NetFrame readCANFrame(CANFrame frame)
	{
		// The low 16 bits hold the device number as four BCD digits, for example id 0x1234 gives
		// device 1234.
		int device_id = frame.id & 0xF;
		device_id += ((frame.id >> 4)  & 0xF)*10;
		device_id += ((frame.id >> 8)  & 0xF)*100;
		device_id += ((frame.id >> 12) & 0xF)*1000;
		// Bits 18 to 23 hold the device type and bits 24 to 28 the packet type; bits 16 and 17 are
		// not read.
		int device_type = (frame.id >> 18) & 0x3F;
		int packet_type = (frame.id >> 24) & 0x1F;
		// The copy takes length bytes only, so a frame with length 0 yields an empty data array.
		byte[] data = new byte[frame.length];
		System.arraycopy(frame.data, 0, data, 0, frame.length);
		return new NetFrame(device_id, device_type, packet_type, data);
	}

	/** Преобразование пакета для отправки в CAN
	 * @param frame пакет данных для внутреннего оборота в системе
	 * @return  пакет данных USBCAN для отправки в CAN
	 */
	protected final CANFrame writeCANFrame(NetFrame frame)
	{
		CANFrame result = new CANFrame();
		int id = frame.device.id;
		// Encodes the device number as four BCD digits, for example 1234 becomes 0x1234; digits
		// above 9999 are dropped.
		result.id = id % 10;
		id /= 10;
		result.id |= (id % 10) << 4;
		id /= 10;
		result.id |= (id % 10) << 8;
		id /= 10;
		result.id |= (id % 10) << 12;
		result.id |= frame.device.type << 18;
		result.id |= frame.data.type << 24;

		result.module = handle;

		// Data longer than the CAN frame buffer will throw here, and the length is narrowed to a
		// byte.
		System.arraycopy(frame.data.bytes, 0, result.data, 0, frame.data.bytes.length);
		result.length = (byte)(frame.data.bytes.length);
		return result;
	}

	/** Обновить значение регистра состояния USB/CAN контроллера
	 * @param newstatus регистр состояния контроллера
	 */
	public void changeStatus(int newstatus) {
		status = newstatus;
		// The second argument is true whenever any status bit is set.
		fireStatus(this, new StatusEventArgs(getStatus(), status != 0));
	}

	private int status = 0;
	@Override
	public final String getStatus() {
		if (status == 0) return "OK";

		StringBuilder result = new StringBuilder(16);
		if ((status & 0x0001) != 0) result.append("XMTFULL ");
		if ((status & 0x0002) != 0) result.append("OVERRUN ");
		if ((status & 0x0004) != 0) result.append("BUSLIGHT ");
		if ((status & 0x0008) != 0) result.append("BUSHEAVY ");
		if ((status & 0x0010) != 0) result.append("BUSOFF ");
		if ((status & 0x0040) != 0) result.append("QOVERRUN ");
		if ((status & 0x0080) != 0) result.append("QXMTFULL ");
		if ((status & 0x0100) != 0) result.append("REGTEST ");

		// Bits outside the known set, such as 0x0020, give UNKNOWN if no known bit is also set.
		return (result.length() != 0) ? result.toString() : "UNKNOWN";
	}

}
