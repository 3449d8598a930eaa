package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Обработчик событий добавления/удаления контроллера
 */
public interface ControllerEventHandler {
	/**
	 * Метод обработки события
	 * @param sender объект, вызвавший событие
	 * @param e данные события
	 */
	void handle(INetwork sender, ControllerEventArgs e);
}
