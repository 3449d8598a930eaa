package ru.norvolin.avts.monitor.network.events;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Класс событий, генерируемых драйвером
 */
public class NetDriverEvents extends NetControllerEvents {
	/**
	 * Класс-обработчик для добавленного контроллера
	 */
	public final class HandleReceive implements ReceiveEventHandler {
		/**
		 * Subscribing this to a controller relays its receive events to the driver's own
		 * listeners, keeping the original sender.
		 */
		@Override
		public final void handle(INetwork sender, ReceiveEventArgs args) {
			fireReceive(sender, args);
		}
	}

	/**
	 * Класс-обработчик для добавленного контроллера
	 */
	public final class HandleStatus implements StatusEventHandler {
		/**
		 * This relays controller status events upward unchanged, and the sender stays the original
		 * controller.
		 */
		@Override
		public final void handle(INetwork sender, StatusEventArgs args) {
			fireStatus(sender, args);
		}
	}

	/**
	 * Список обработчиков события добавления контроллера
	 */
	private final ArrayList<ControllerEventHandler> ctrlAdded = new ArrayList<ControllerEventHandler>();
	/**
	 * Список обработчиков события удаления контроллера
	 */
	private final ArrayList<ControllerEventHandler> ctrlRemoved = new ArrayList<ControllerEventHandler>();

	/**
	 * Добавляет обработчик события добавления контроллера
	 * @param h обработчик события
	 */
	public final void addCtrlAddedHandler(ControllerEventHandler h) {
		// Duplicates are allowed; each registration is called once per event, in the order added.
		ctrlAdded.add(h);
	}

	/**
	 * Добавляет обработчик события удаления контроллера
	 * @param h обработчик события
	 */
	public final void addCtrlRemovedHandler(ControllerEventHandler h) {
		ctrlRemoved.add(h);
	}

	/**
	 * Удаляет обработчик события добавления контроллера
	 * @param h обработчик события
	 */
	public final void removeCtrlAddedEventHandler(ControllerEventHandler h) {
		ctrlAdded.remove(h);
	}

	/**
	 * Удаляет обработчик события удаления контроллера
	 * @param h обработчик события
	 */
	public final void removeCtrlRemovedEventHandler(ControllerEventHandler h) {
		ctrlRemoved.remove(h);
	}

	/**
	 * Вызывает событие добавления контроллера
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireControllerAdded(INetwork sender, ControllerEventArgs args) {
		// Handlers run synchronously, so a handler that adds or removes handlers during this loop
		// hits a ConcurrentModificationException.
		for (ControllerEventHandler h : ctrlAdded)
			h.handle(sender, args);
	}

	/**
	 * Вызывает событие удаления контроллера
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireControllerRemoved(INetwork sender, ControllerEventArgs args) {
		// The same synchronous iteration rules apply as for the added event.
		for (ControllerEventHandler h : ctrlRemoved)
			h.handle(sender, args);
	}

}
