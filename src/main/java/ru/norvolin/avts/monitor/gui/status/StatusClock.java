package ru.norvolin.avts.monitor.gui.status;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Часы для закладки поля в строке состояния (таблица результатов).
 * 
 */
public final class StatusClock extends TimerTask {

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
	 * Номер поля в строке состояния, в которое закладывается информация о
	 * времени. Устанавливается в конструкторе.
	 */
	private final int statusPos;

	/**
	 * Ссылка на объект преобразования времени в строку. Устанавливается в
	 * конструкторе.
	 */
	private final DateFormat format;

	/**
	 * Конструктор. Создаёт часы для строки состояния.
	 * 
	 * @param sb
	 *            Ссылка на строку состояния, в которую закладываются часы.
	 * @param n
	 *            Номер поля в строке состояния, в которое закладываются часы.
	 */
	public StatusClock(final StatusBar sb, final int n) {
		statusBar = sb;
		statusPos = n;
		format = new SimpleDateFormat(" HH:mm:ss  dd.MM.yyyy ");

		// Закладываем в заданное поле строки состояния лейбл.
		sb.setComponent(n, new JLabel("", SwingConstants.RIGHT));

		// Запускаем таймер.
		timer = new Timer();
		// The first tick comes after 100 ms, then one every 1000 ms on the timer's own thread, not
		// the Swing event thread.
		timer.schedule(this, 100, 1000);
	}

	/**
	 * Метод, реализующий интерфейс TimerTask. Запускается в отдельном потоке
	 * таймером раз в секунду. Информация о текущем времени выводится в поле
	 * строки состояния.
	 */
	public final void run() {
		// The format pads with spaces on both sides, e.g. " 14:05:09  01.02.2010 ".
		statusBar.set(statusPos, format.format(new Date()));
	}

	/**
	 * Функция для остановки таймера. Вызвается при завершении программы.
	 */
	public final void stop() {
		timer.cancel();
	}
}
