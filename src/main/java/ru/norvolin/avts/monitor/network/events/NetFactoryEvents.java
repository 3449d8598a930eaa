package ru.norvolin.avts.monitor.network.events;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.INetwork;
import ru.norvolin.avts.monitor.network.NetFactory;

/**
 * Класс событий, вызываемых фабрикой
 */
public class NetFactoryEvents extends NetDriverEvents {
	/**
	 * Вызываемый при добавлении контроллера
	 */
	public final class HandleControllerAdd implements ControllerEventHandler {
		@Override
		public final void handle(INetwork sender, ControllerEventArgs args) {
			// Subscribing this to a driver forwards its controller-added events to the factory's
			// listeners.
			fireControllerAdded(sender, args);
		}
	}

	/**
	 * Вызываемый при удалении контроллера
	 */
	public final class HandleControllerRemove implements ControllerEventHandler {
		@Override
		public final void handle(INetwork sender, ControllerEventArgs args) {
			// This forwards controller removals from a driver to the factory's listeners, keeping
			// the original sender.
			fireControllerRemoved(sender, args);
		}
	}

	/**
	 * Список обработчиков события добавления драйвера
	 */
	private final ArrayList<DriverEventHandler> driverAdded = new ArrayList<DriverEventHandler>();
	/**
	 * Список обработчиков события удаления драйвера
	 */
	private final ArrayList<DriverEventHandler> driverRemoved = new ArrayList<DriverEventHandler>();

	/**
	 * Добавляет обработчик события добавления драйвера
	 * @param h обработчик события
	 */
	public final void addDriverAddedHandler(DriverEventHandler h) {
		// Duplicates are allowed; each registration is called once per event.
		driverAdded.add(h);
	}

	/**
	 * Добавляет обработчик события удаления драйвера
	 * @param h обработчик события
	 */
	public final void addDriverRemovedHandler(DriverEventHandler h) {
		driverRemoved.add(h);
	}

	/**
	 * Удаляет обработчик события добавления драйвера
	 * @param h обработчик события
	 */
	public final void removeDriverAddedHandler(DriverEventHandler h) {
		driverAdded.remove(h);
	}

	/**
	 * Удаляет обработчик события удаления драйвера
	 * @param h обработчик события
	 */
	public final void removeDriverRemovedHandler(DriverEventHandler h) {
		driverRemoved.remove(h);
	}

	/**
	 * Вызывает событие добавления драйвера
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireDriverAdded(NetFactory sender, DriverEventArgs args) {
		// Handlers run synchronously in order, and the sender is always the factory.
		for (DriverEventHandler h : driverAdded)
			h.handle(sender, args);
	}

	/**
	 * Вызывает событие удаления драйвера
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireDriverRemoved(NetFactory sender, DriverEventArgs args) {
		// The same ordering and exception rules apply as for the driver-added event.
		for (DriverEventHandler h : driverRemoved)
			h.handle(sender, args);
	}
}
