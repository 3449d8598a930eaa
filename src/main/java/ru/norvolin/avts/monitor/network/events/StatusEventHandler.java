package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Обработчик события изменения статуса контроллера
 */
public interface StatusEventHandler {
	/**
	 * Метод обработки события
	 * @param sender объект, вызвавший событие
	 * @param e данные события
	 */
	void handle(INetwork sender, StatusEventArgs e);
}
