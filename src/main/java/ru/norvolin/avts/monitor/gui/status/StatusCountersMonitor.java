package ru.norvolin.avts.monitor.gui.status;

import java.util.Timer;
import java.util.TimerTask;

import ru.norvolin.avts.monitor.global.Summary;

/**
 * Монитор количества неподключенных счётчиков в строке состояния.
 * 
 */
public final class StatusCountersMonitor extends TimerTask {

	/**
	 * Таймер. Вызывает функцию run() раз в секунду в отдельном потоке.
	 */
	private final Timer timer;

	/**
	 * Ссылка на строку состояния, которую заполняет. Устанавливается в
	 * конструкторе.
	 */
	private final StatusBar statusBar;

	/**
	 * Номер поля в строке состояния, в которое закладывается информация.
	 * Устанавливается в конструкторе.
	 */
	private final int statusPos;

	/**
	 * Конструктор.
	 * 
	 * @param sb
	 *            Ссылка на строку состояния, в которую закладывается информация
	 *            о неподключенных счётчиках.
	 * @param n
	 *            Номер поля в строке состояния, в которое закладывается
	 *            информация о неподключенных счётчиках.
	 */
	public StatusCountersMonitor(final StatusBar sb, final int n) {
		statusBar = sb;
		statusPos = n;

		// Запускаем таймер.
		timer = new Timer();
		// Unlike the clock, this monitor does not replace the field, so it writes into whatever
		// component is there; text only shows if it is a JLabel.
		timer.schedule(this, 100, 1000);
	}

	/**
	 * Метод, реализующий интерфейс TimerTask. Запускается в отдельном потоке
	 * таймером раз в секунду.
	 */
	public final void run() {
		// Если программа ещё не запущена, функция не выполняется.
		if (!Summary.isInitialized()) {
			// Until Summary is initialized the field keeps its old text, empty at first.
			return;
		}

		// The count is the size of the list returned by getFreeDevices(), read anew each tick.
		final String s = " Неподключенных счётчиков: "
				+ Summary.tools.getFreeDevices().size();
		statusBar.set(statusPos, s);
	}

	/**
	 * Функция для остановки таймера. Вызвается при завершении программы.
	 */
	public final void stop() {
		timer.cancel();
	}
}
