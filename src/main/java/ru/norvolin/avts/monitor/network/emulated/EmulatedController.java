package ru.norvolin.avts.monitor.network.emulated;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.gui.misc.EmulationFrame;
import ru.norvolin.avts.monitor.network.NetController;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.events.ReceiveEventArgs;

/**
 * Фиктивный контроллер сетевых соединений
 */
public final class EmulatedController extends NetController {
	/**
	 * Список эмулируемых устройств
	 */
	private final ArrayList<DeviceEmulation> devices = new ArrayList<DeviceEmulation>();

	/**
	 * Конструктор
	 */
	public EmulatedController() {
		// The device list is restored from devices.emu as soon as the controller is built, and a
		// frame is opened for each device.
		init();
	}

	@Override
	public final void init() {
		// Reading stops only at EOFException, which is the normal end of the stream; any other
		// exception is printed and ends loading, keeping the devices already added.
		FileInputStream file = null;
		ObjectInputStream ois = null;
		try {
			// создаем чтение потока
			file = new FileInputStream("devices.emu");
			ois = new ObjectInputStream(new BufferedInputStream(file));
			// читаем устройства до конца файла
			while (true) {
				// читаем устройство
				DeviceEmulation ed = (DeviceEmulation) ois.readObject();
				// добавляем в список устройств
				addEmulation(ed);
				// инициализируем работу устройства
				ed.init();
				// открываем фрейм
				new EmulationFrame(this, ed);
			}
		} catch (EOFException eofe) {
			// конец файла
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// закрываем поток; the file is closed however reading ended, also when an empty
			// file stopped it before ois was made.
			try {
				if (file != null)
					file.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public final void close() {
		try {
			// The file is overwritten with every device in list order, so init reads them back in
			// the same order.
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream("devices.emu")));
			for (DeviceEmulation de : devices)
				oos.writeObject(de);
			oos.close();
			// The emulations stop with the controller.
			for (DeviceEmulation de : devices)
				de.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Добавляет устройство в список эмулируемых
	 * @param e симуляция добавляемого устройства
	 */
	public final void addEmulation(DeviceEmulation e) {
		// Duplicates are not checked; the same device entry can be emulated twice, and get returns
		// the first match.
		devices.add(e);
	}

	/**
	 * Удаляет устройство из списка эмулируемых
	 * @param e симуляция удаляемого устройства
	 */
	public final void removeEmulation(DeviceEmulation e) {
		devices.remove(e);
		e.close();
	}

	/**
	 * Доступ к симуляции устройство по ее идентификатору
	 * @param entry идентификатор устройства
	 * @return симуляция устройства либо null
	 */
	public final DeviceEmulation get(DeviceEntry entry) {
		// This is a linear search by DeviceEntry equality; the result is null when nothing
		// matches.
		for (DeviceEmulation e : devices)
			if (e.getEntry().equals(entry))
				return e;
		return null;
	}

	/**
	 * The receive event is fired only when at least one device produced packets, so handlers never
	 * see an empty list.
	 */
	@Override
	public final void request() {
		// создаем список пакетов
		ArrayList<NetFrame> packets = new ArrayList<NetFrame>();
		// цикл по всем имитированным деваайсам
		for (DeviceEmulation e : devices)
			// добавляем данные
			packets.addAll(e.request());
		// проверяем пустоту списка пакетов
		if (packets.size() != 0)
			// вызываем событие "получение"
			fireReceive(this, new ReceiveEventArgs(packets));
	}

	/**
	 * A frame with device id 0 is broadcast and processed by every emulated device.
	 */
	@Override
	public final void send(NetFrame frame) {
		// цикл по всем имитированным деваайсам
		for (DeviceEmulation e : devices)
			// проверяем соответствие (номер 0 - всем устройствам)
			if (frame.device.id == 0 || e.getEntry().equals(frame.device))
				// запускаем на обработку
				e.process(frame.data);
	}

	@Override
	public final String getStatus() {
		return "OK";
	}

	@Override
	public final String toString() {
		return "Demo Controller";
	}

}
