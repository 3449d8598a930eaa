package ru.norvolin.avts.monitor.network.emulated;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ru.norvolin.avts.monitor.devices.Device;

/**
 * Класс симуляции устройства ИД-2М
 */
public final class ID2Emulation extends DeviceEmulation {
	/**
	 * Kept as it was before close was added, so devices.emu files saved earlier still load.
	 */
	private static final long serialVersionUID = -2778391988643336578L;
	/**
	 * Рандом
	 */
	private final Random r = new Random();
	/**
	 * Флаг состояния двигателя
	 */
	private boolean engine = false;
	/**
	 * Таймер работы устройства, от init до close
	 */
	private transient Timer timer;

	/**
	 * Конструктор
	 * @param id номер симулируемого устройства
	 */
	public ID2Emulation(int id) {
		super(id, Device.Types.ID2);
		// Nine slots let field indices 1 to 8 match the data types that process writes.
		fields = new int[9];
		fields[1] = 0; // пройденный путь
		fields[2] = 0; // за час
		fields[3] = 0; // за сутки
		// Values are stored scaled by 10000; this speed reads as 10000 on the display.
		fields[4] = 10000 * 10000; // скорость
		fields[5] = 0; // ускорение
		fields[6] = 0; // торможение
		fields[7] = 0; // отрезок
		fields[8] = 0; // сигнал
		visibleField = 1;
		// The timer starts here, and a deserialized copy gets a second timer from
		// EmulatedController.
		init();
	}

	@Override
	public final void init() {
		// при включенном оборудовании периодически наращиваем счетчики
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (engine) {
					// Every 500 ms, speed / 10000 is added to the hour and total counters; at the
					// initial speed each tick adds 10000.
					fields[2] += fields[4] / 10000;
					fields[1] += fields[4] / 10000;
					setChanged();
					notifyObservers();
				}
			}
		}, 500, 500);
	}

	@Override
	public final void close() {
		timer.cancel();
	}

	@Override
	public final String getScreen() {
		// The value is scaled down by 10000; for example 123450000 becomes 12345, which is shown
		// as c12345 when field 1 is visible.
		String res = Integer.toString(fields[visibleField] / 10000);
		if (visibleField == 1) {
			while (res.length() < 5)
				res = '0' + res;
			res = 'c' + res;
		} else
			while (res.length() < 6)
				res = '0' + res;
		return res;
	}

	@Override
	public final String getScreen2() {
		return "o00000";
	}

	@Override
	public final void pressMode() {
		// Mode toggles only between fields 1 and 2; any other visible field switches to 1.
		visibleField = visibleField == 1 ? 2 : 1;
		setChanged();
		notifyObservers();
	}

	@Override
	public final void pressRight() {
	}

	@Override
	public final void pressUp() {
	}

	@Override
	public final void pressClear() {
		// Clear resets only the field currently visible on screen.
		fields[visibleField] = 0;
		setChanged();
		notifyObservers();
	}

	@Override
	public final void sensorImpulse() {
		// The toggle sends no notification; the change shows up only on the next timer tick.
		engine = !engine;
	}

	@Override
	public final String toString() {
		return "ИД-2М (" + entry.id + ")";
	}

	@Override
	public final String getButtonText() {
		return "Вкл/выкл оборудования";
	}

}
