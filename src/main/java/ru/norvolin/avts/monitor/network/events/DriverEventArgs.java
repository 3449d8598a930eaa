package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.NetDriver;

/**
 * Данные события добавления/удаления драйвера 
 */
public final class DriverEventArgs {
	/**
	 * Добавленный/удаленный драйвер
	 */
	public final NetDriver driver;

	/**
	 * Конструктор
	 * @param dr добавленный/удаленный драйвер
	 */
	public DriverEventArgs(NetDriver dr) {
		// The driver reference is stored as given, and no null check is made.
		driver = dr;
	}

}
