package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Обработчик события получения сообщений
 */
public interface ReceiveEventHandler {
	/**
	 * Метод обработки события
	 * @param sender объект, вызвавший событие
	 * @param e данные события
	 */
	void handle(INetwork sender, ReceiveEventArgs e);
}
