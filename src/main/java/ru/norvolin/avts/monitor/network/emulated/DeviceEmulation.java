package ru.norvolin.avts.monitor.network.emulated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

import ru.norvolin.avts.monitor.datatypes.BCDCodec;
import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.NetFrame;

/**
 * Класс симуляции данных устройства
 */
public abstract class DeviceEmulation extends Observable implements Serializable {
	/**
	 * Kept as it was before close was added, so devices.emu files saved earlier still load.
	 */
	private static final long serialVersionUID = 8383091023404627807L;
	/**
	 * Идентификатор устройства
	 */
	protected final DeviceEntry entry;
	/**
	 * Поля симуляции 
	 */
	protected int[] fields = new int[1];
	/**
	 * Видимое в данный момент поле
	 */
	protected int visibleField = 0;

	/**
	 * Конструктор
	 * @param id номер устройства
	 * @param type тип устройства
	 */
	public DeviceEmulation(int id, int type) {
		// The device is cached in the global summary first, so each emulation created or
		// deserialized here is registered before anything can query it.
		this.entry = new DeviceEntry(id, type);
		// кэшируем устройство
		Summary.devices.getDevice(entry).updateStatus();
	}

	/**
	 * Возвращает идентификатор устройства
	 * @return идентификатор устройства
	 */
	public final DeviceEntry getEntry() {
		return entry;
	}

	/**
	 * Инициализация
	 */
	public void init() {
	}

	/**
	 * Остановка работы устройства
	 */
	public void close() {
	}

	/**
	 * Запрос всех данных устройства
	 * @return список пакетов запроса всех данных устройства
	 */
	public final ArrayList<NetFrame> request() {
		// Field 0 is never sent; packets go out only for indices 1 to fields.length - 1, each as a
		// five-byte BCD value.
		ArrayList<NetFrame> data = new ArrayList<NetFrame>();
		// цикл по всем полям
		for (int i = 1; i < fields.length; i++)
			// добавляем очередной пакет
			data.add(new NetFrame(entry, new DataEntry(i, BCDCodec.writeBCD(fields[i], 5))));
		// возвращаем список пакетов
		return data;
	}

	/**
	 * Обработка сообщения от устройства
	 * @param data сообщение от устройства
	 */
	public final void process(DataEntry data) {
		// обновляем поле
		fields[data.type] = BCDCodec.readBCD(data.bytes, 5);
		// вызываем событие
		setChanged();
		// Observers are notified after every received field, even when the value is unchanged.
		notifyObservers();
	}

	/**
	 * Возвращает основное поле устройство для отображения
	 * @return основное поле устройство для отображения
	 */
	public abstract String getScreen();

	/**
	 * Возвращает дополнительное поле устройство для отображения
	 * @return дополнительное поле устройство для отображения
	 */
	public abstract String getScreen2();

	/**
	 * Возвращает текст на кнопке срабатывания датчика
	 * @return текст на кнопке срабатывания датчика
	 */
	public abstract String getButtonText();

	/**
	 * Нажатие кнопки Mode
	 */
	public abstract void pressMode();

	/**
	 * Нажатие кнопки Right
	 */
	public abstract void pressRight();

	/**
	 * Нажатие кнопки up
	 */
	public abstract void pressUp();

	/**
	 * Нажатие кнопки Clear
	 */
	public abstract void pressClear();

	/**
	 * Срабатывание датчика
	 */
	public abstract void sensorImpulse();

}
