package ru.norvolin.avts.monitor.network.emulated;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ru.norvolin.avts.monitor.devices.Device;

/**
 * Класс симуляции устройства ИС-1
 */
public final class IS1Emulation extends DeviceEmulation {
	/**
	 * Kept as it was before close was added, so devices.emu files saved earlier still load.
	 */
	private static final long serialVersionUID = 5453165997658579998L;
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
	public IS1Emulation(int id) {
		super(id, Device.Types.IS1);
		fields = new int[8];
		fields[1] = 0; // скорость
		// The limits use the same 10000 scale as speed; 4000000 and 6000000 display as 400 and
		// 600.
		fields[2] = 4000000; // нижний предел
		fields[3] = 6000000; // верхний предел
		fields[4] = 10000 * 10000; // предел
		fields[5] = 10000 * 10000; // доступ для ввода
		fields[6] = 0; // тормоз
		fields[7] = 0; // отрезок
		// Field 3 is shown first, and Mode swaps the secondary display between fields 2 and 3.
		visibleField = 3;
		// As in ID2Emulation, each init call starts a new 500 ms timer.
		init();
	}

	@Override
	public final void init() {
		// при работающем двигателе периодически случайно меняем скорость
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (engine) {
					// Every tick, speed changes by a random step in the range -30000 to +29999,
					// which is under 3 display units, and is clamped at 0.
					fields[1] += r.nextInt(60 * 1000) - 30000;
					if (fields[1] < 0)
						fields[1] = 0;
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
		// The primary display always shows the speed divided by 10000 and zero-padded to six
		// digits.
		String res = Integer.toString(fields[1] / 10000);
		while (res.length() < 6)
			res = '0' + res;
		return res;
	}

	@Override
	public final String getScreen2() {
		String res = Integer.toString(fields[visibleField] / 10000);
		while (res.length() < 5)
			res = '0' + res;
		// A lowercase c marks the lower limit and an uppercase C the upper limit.
		res = (visibleField == 2 ? "c" : "C") + res;
		return res;
	}

	@Override
	public final void pressMode() {
		visibleField = visibleField == 2 ? 3 : 2;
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
	}

	@Override
	public final void sensorImpulse() {
		// Stopping zeroes the speed and notifies at once, while starting sets the speed to
		// 5000000, which displays as 500 once the timer next notifies.
		if (engine) {
			fields[1] = 0;
			engine = false;
			setChanged();
			notifyObservers();
		} else {
			// The start speed of 5000000 sits between the default limits 4000000 and 6000000.
			fields[1] = 50000 * 100;
			engine = true;
		}
	}

	@Override
	public final String toString() {
		return "ИС-1 (" + entry.id + ")";
	}

	@Override
	public final String getButtonText() {
		return "Вкл/выкл двигателя";
	}

	/**
	 * Проверка достижения нижнего предела
	 * @return достижение нижнего предела
	 */
	public final boolean isLowReached() {
		// The comparison is strict, so a speed exactly equal to the limit does not count as
		// reached.
		return fields[1] < fields[2];
	}

	/**
	 * Проверка достижения верхнего предела
	 * @return достижение верхнего предела
	 */
	public final boolean isHighReached() {
		return fields[1] > fields[3];
	}
}
