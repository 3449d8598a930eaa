package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.NetDriver;

/**
 * Данные события добавления/удаления драйвера 
 */
public final class FactoryEventArgs {
	/**
	 * Добавленный/удаленный драйвер
	 */
	public final NetDriver driver;

	/**
	 * Конструктор
	 * @param dr добавленный/удаленный драйвер
	 */
	public FactoryEventArgs(NetDriver dr) {
		// The fields match DriverEventArgs; the driver reference is stored as given.
		driver = dr;
	}

}
