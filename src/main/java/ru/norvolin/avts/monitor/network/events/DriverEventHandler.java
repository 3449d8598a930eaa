package ru.norvolin.avts.monitor.network.events;

/**
 * Обработчик событий добавления/удаления драйвера
 */
public interface DriverEventHandler {
	/**
	 * Метод обработки события
	 * @param sender объект, вызвавший событие
	 * @param e данные события
	 */
	void handle(Object sender, DriverEventArgs e);
}
