package ru.norvolin.avts.monitor.gui.status;

import java.util.Timer;
import java.util.TimerTask;

import ru.norvolin.avts.monitor.global.Summary;

/**
 * Монитор состояния сети в строке состояния таблицы результатов.
 * 
 */
public final class StatusNetMonitor extends TimerTask {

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
	 *            о состоянии сети.
	 * @param n
	 *            Номер поля в строке состояния, в которое закладывается
	 *            информация о состоянии сети.
	 */
	public StatusNetMonitor(final StatusBar sb, final int n) {
		statusBar = sb;
		statusPos = n;

		// Запускаем таймер.
		timer = new Timer();
		timer.schedule(this, 100, 1000);
	}

	/**
	 * Метод, реализующий интерфейс TimerTask. Запускается в отдельном потоке
	 * таймером раз в секунду. Информация о состоянии сети выводится в поле
	 * строки состояния.
	 */
	public final void run() {
		// Если программа ещё не запущена, функция не выполняется.
		if (!Summary.isInitialized()) {
			// Until Summary is initialized the field keeps its previous text.
			return;
		}

		// Если в таблице нет строк, значит контроллеры не обнаружены.
		final int rc = Summary.interfaces.getRowCount();

		// An empty interface table is shown as no controllers found.
		if (rc == 0) {
			statusBar.set(statusPos,
					"<HTML> Состояние сети: <FONT COLOR=\"red\">"
							+ "контроллеров не обнаружено");
			return;
		}

		// Если в таблице есть информация, для каждой строки проверяется
		// колонка статуса. Если хоть в одной будет неOK, функция
		// завершится, положив информацию об ошибке в строку состояния.
		for (int r = 0; r < rc; r++) {
			// Column 2 holds the status and column 1 the name; equals is called on the cell, so
			// the status cell must not be null.
			if (!Summary.interfaces.getValueAt(r, 2).equals("OK")) {
				statusBar.set(statusPos, "<HTML> "
						+ Summary.interfaces.getValueAt(r, 1)
						+ ": <FONT COLOR=\"red\">"
						+ Summary.interfaces.getValueAt(r, 2));

				// Only the first row that is not OK is shown; later faults stay hidden until it
				// clears.
				return;
			}

		}

		// Reached only when every row reports exactly "OK".
		statusBar.set(statusPos, " Состояние сети: OK");
	}

	/**
	 * Функция для остановки таймера. Вызвается при завершении программы.
	 */
	public final void stop() {
		timer.cancel();
	}
}
