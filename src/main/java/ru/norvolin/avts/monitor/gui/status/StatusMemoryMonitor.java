package ru.norvolin.avts.monitor.gui.status;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Монитор занятой памяти (в строке состояния таблицы результатов).
 * 
 */
public final class StatusMemoryMonitor extends TimerTask {

	/**
	 * Индикатор занятой памяти. Создаётся в конструкторе. Его можно взять для
	 * закладки в строке состояния и для обновления информации о занитой памяти.
	 */
	private final JProgressBar progressBar = new JProgressBar();

	/**
	 * Таймер. Вызывает метод run() раз в секунду в отдельном потоке.
	 * Устанавливается в конструкторе и запускается там же.
	 */
	private final Timer timer;

	/**
	 * Объект для сборки информации о состоянии памяти системы. Не локальная
	 * переменная для быстроты доступа.
	 */
	private final Runtime runtime;

	/**
	 * Конструктор. Устанавливает и запускает таймер.
	 * 
	 * @param sb
	 *            Строка состояния (таблица результатов).
	 * @param n
	 *            Поле строки состояния, в которое закладывается монитор
	 *            занятой памяти.
	 */
	public StatusMemoryMonitor(final StatusBar sb, final int n) {
		// Готовим индикатор памяти и закладываем его в строку состояния.
		progressBar.setStringPainted(true);
		// The progress bar is placed straight into the field's wrapper panel, which already draws
		// its own bevel border.
		progressBar.setBorderPainted(false);

		sb.setComponent(n, progressBar);

		runtime = Runtime.getRuntime();

		// Запускаем таймер на ежесекундное обновление раз в секунду.
		timer = new Timer();
		// Ticks begin after 100 ms and then repeat every second on the timer thread.
		timer.schedule(this, 100, 1000);
	}

	/**
	 * Метод обновления информации об используемой памяти. Запускается таймером
	 * раз в секунду. Полученная информация выводится в индикатор,
	 * инициализированный в конструкторе.
	 */
	public final void run() {
		// Used memory is the allocated heap minus its free part, not the maximum heap.
		final long total = runtime.totalMemory();
		final long used = runtime.totalMemory() - runtime.freeMemory();

		// The indicator is changed on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Percentage of the allocated heap, e.g. 30 MB used of 120 MB gives 25; the
				// product is in long, so it does not overflow before the division.
				progressBar.setValue((int) (used * 100 / total));
				// Shifting right by 20 gives whole megabytes rounded down, e.g. 31457280 bytes
				// shows as 30.
				progressBar.setString("Занято памяти: " + (used >> 20) + "М из "
						+ (total >> 20) + 'М');
			}
		});
	}

	/**
	 * Функция для остановки таймера. Вызвается при завершении программы.
	 */
	public final void stop() {
		timer.cancel();
	}
}
