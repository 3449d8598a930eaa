package ru.norvolin.avts.monitor.network.emulated;

import ru.norvolin.avts.monitor.network.NetDriver;

/**
 * Класс фиктивного драйвера доступа к сетевым соединениям
 */
public final class EmulatedDriver extends NetDriver {
	/**
	 * Конструктор для динамической загрузки<br>
	 * <b>Важно</b>. Конструктор не инициализирует драйвер и не добавляет ему контроллер<br>
	 */
	public EmulatedDriver() {
	}

	/**
	 * Основной конструктор
	 * @param ini флаг сразу выполнить инициализацию<br>
	 */
	public EmulatedDriver(boolean ini) {
		// With false, the driver stays empty until init is called, just like the no-argument
		// constructor.
		if (ini)
			init();
	}

	@Override
	public final void init() {
		// Each init call adds a new controller, and each of those reloads devices.emu.
		addController(new EmulatedController());
	}

	@Override
	public final String toString() {
		return "Demo Driver";
	}

}
