package ru.norvolin.avts.monitor.network.events;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Класс событий для контроллера сетевых соединений
 */
public class NetControllerEvents {
	/**
	 * Список обработчиков события получения сообщений
	 */
	private final ArrayList<ReceiveEventHandler> receive = new ArrayList<ReceiveEventHandler>();
	/**
	 * Список обработчиков события изменение статуса соединений
	 */
	private final ArrayList<StatusEventHandler> status = new ArrayList<StatusEventHandler>();

	/**
	 * Добавляет обработчик события получения сообщений
	 * @param h обработчик события
	 */
	public final void addReceiveHandler(ReceiveEventHandler h) {
		// Duplicates are allowed, so a handler added twice runs twice, and remove deletes one
		// occurrence.
		receive.add(h);
	}

	/**
	 * Добавляет обработчик события изменения статуса соединений
	 * @param h обработчик события
	 */
	public final void addStatusHandler(StatusEventHandler h) {
		status.add(h);
	}

	/**
	 * Удаляет обработчик события получения сообщений
	 * @param h обработчик события
	 */
	public final void removeReceiveHandler(ReceiveEventHandler h) {
		receive.remove(h);
	}

	/**
	 * Удаляет обработчик события изменения статуса соединений
	 * @param h обработчик события
	 */
	public final void removeStatusHandler(StatusEventHandler h) {
		status.remove(h);
	}

	/**
	 * Вызывает событие получения сообщений
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireReceive(INetwork sender, ReceiveEventArgs args) {
		// Handlers run synchronously on the caller's thread in the order they were added, and an
		// exception stops the remaining handlers.
		for (ReceiveEventHandler h : receive)
			h.handle(sender, args);
	}

	/**
	 * Вызывает событие изменение состояния соединения
	 * @param sender объект, вызвавший событие
	 * @param args данные события
	 */
	protected final void fireStatus(INetwork sender, StatusEventArgs args) {
		// Status handlers follow the same rule: synchronous, in order, with no isolation from
		// exceptions.
		for (StatusEventHandler h : status)
			h.handle(sender, args);
	}
}
