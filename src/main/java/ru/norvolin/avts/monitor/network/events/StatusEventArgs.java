package ru.norvolin.avts.monitor.network.events;

/**
 * Данные события изменения статуса контроллера
 */
public final class StatusEventArgs {
	/**
	 * Сообщение об ошибке
	 */
	public final String msg;
	/**
	 * Флаг ошибки драйвера или оборудования
	 */
	public final boolean error;

	/**
	 * Основной конструктор
	 * @param msg сообщение об ошибке
	 * @param error флаг ошибки драйвера или оборудования
	 */
	public StatusEventArgs(String msg, boolean error) {
		// The message is stored unchecked, and the error flag is given separately.
		this.msg = msg;
		this.error = error;
	}

}
