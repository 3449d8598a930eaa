package ru.norvolin.avts.monitor.global.tables;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.network.events.DriverEventArgs;
import ru.norvolin.avts.monitor.network.events.DriverEventHandler;

/**
 * Таблица драйверов.
 */
public final class DriversTable extends AbstractTableModel {
	/** Массив данных. */
	private final ArrayList<String> data = new ArrayList<String>();

	public DriversTable() {
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 * @return число колонок.
	 */
	@Override
	public final int getColumnCount() {
		return 1;
	};	

	/**
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 * @return число строк.
	 */
	@Override
	public final int getRowCount() {
		return data.size();
	};
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 * @param rowIndex номер строки.
	 * @param columnIndex номер колонки.
	 * @return имя драйвера.
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		// Ignores columnIndex, since there is only one column.
		return data.get(rowIndex);
	};
	
	/**
	 * Обработчик события подключения драйвера
	 * @return обработчик события подключения драйвера.
	 */
	public final DriverEventHandler onDriverAdd() {
		// Each call returns a new handler object, so keep the same instance if it must later be
		// unsubscribed.
		return new DriverEventHandler() {
			/**
			 * @see ru.norvolin.avts.monitor.network.events.DriverEventHandler#handle(Object, ru.norvolin.avts.monitor.network.events.DriverEventArgs)
			 */
			@Override
			public void handle(Object sender, DriverEventArgs args) {
				String newDriver = args.driver.toString();
				
				// Duplicates are rejected by string form, not by identity: two drivers whose
				// toString() matches count as the same driver.
				if (data.contains(newDriver)) {
					throw new RuntimeException("Driver '" + args.driver.toString() + "'already exist");					
				}
				data.add(newDriver);
				
				// Fired only after the list has changed, so views re-read the new row count.
				fireTableDataChanged();
			}
		};
	}
	
	/**
	 * Обработчик события отключения драйвера
	 * @return обработчик события отключения драйвера.
	 */
	public final DriverEventHandler onDriverRemove() {
		return new DriverEventHandler() {
			/**
			 * @see ru.norvolin.avts.monitor.network.events.DriverEventHandler#handle(Object, ru.norvolin.avts.monitor.network.events.DriverEventArgs)
			 */
			@Override
			public void handle(Object sender, DriverEventArgs args) {
				// Removes only the first entry equal to the driver's string form; an unknown
				// driver leaves the list unchanged, but the table is still refreshed.
				data.remove(args.driver.toString());
				fireTableDataChanged();
			}
		};
	}
	
	/**
	 * Возвращает название колонки
	 */
	@Override
	public final String getColumnName(int column) {
		return "Drivers";
	}
}
