/*
 * Keeps one table row per network controller, with the driver name and the controller in two
 * parallel lists that share the same index. Rows are added and removed only through the handlers
 * returned by onInterfaceAdd and onInterfaceRemove, which change both lists together and then
 * refresh any listening view. The status column is read from the controller each time a cell is
 * drawn, so the status handler only asks the view to redraw.
 */
package ru.norvolin.avts.monitor.global.tables;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.network.INetwork;
import ru.norvolin.avts.monitor.network.NetController;
import ru.norvolin.avts.monitor.network.events.ControllerEventArgs;
import ru.norvolin.avts.monitor.network.events.ControllerEventHandler;
import ru.norvolin.avts.monitor.network.events.StatusEventArgs;
import ru.norvolin.avts.monitor.network.events.StatusEventHandler;

/**
 * Таблица сетевых контроллеров
 */
public final class InterfacesTable extends AbstractTableModel {
	/** Массив контроллеров */
	private final ArrayList<NetController> interfaces = new ArrayList<NetController>();
	/** Массив именн драйверов */
	private final ArrayList<String> drivers = new ArrayList<String>();
	
	public InterfacesTable() {}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 * @return число колонок.
	 */
	@Override
	public final int getColumnCount() {
		return 3;
	}
	
	/**
	 * Возвращает название колонки
	 */
	@Override
	public final String getColumnName(int column) {
		switch (column) {
			case 0: return "Драйвер";
			case 1: return "Контроллер";
			case 2: return "Состояние";
		}
		// Any column outside 0..2 gets an empty header.
		return "";
	}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 * @return число строк.
	 */
	@Override
	public final int getRowCount() {
		// The interfaces list sets the row count, and the drivers list is kept the same length by
		// the add and remove handlers.
		return interfaces.size();
	}
	
	/**
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 * @param rowIndex номер строки.
	 * @param columnIndex номер колонки.
	 * @return данные ячейки.
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			// The drivers list is read at the same row index as the interfaces list.
			case 0: return drivers.get(rowIndex);
			case 1: return interfaces.get(rowIndex).toString();
			// The status is read from the controller at draw time, not stored in the table.
			case 2: return interfaces.get(rowIndex).getStatus();
		}
		return "";				
	};
	
	/**
	 * Обработчик события "Подключения интерфейса".
	 * @return Обработчик события подключения контроллера.
	 */
	public final ControllerEventHandler onInterfaceAdd() {
		return new ControllerEventHandler() {
			/**
			 * @see ru.norvolin.avts.monitor.network.events.ControllerEventHandler#handle(INetwork, ru.norvolin.avts.monitor.network.events.ControllerEventArgs)
			 */
			@Override
			public void handle(INetwork sender, ControllerEventArgs args) {
				// A controller that is not a NetController fails this cast with a
				// ClassCastException.
				NetController newInterface = (NetController) args.controller;
				
				// Duplicates are found with the controller's equals; the exception is thrown
				// before either list changes.
				if (interfaces.contains(newInterface)) {
					throw new RuntimeException("Interface '" + args.controller.toString() + "' already exist");
				}
				
				interfaces.add(newInterface);
				// The sending network's text becomes the driver name for this row.
				drivers.add(sender.toString());
				
				fireTableDataChanged();
			}
		};
	}
	/**
	 * Обработчик события отключения контроллера.
	 * @return Обработчик события отключения контроллера.
	 */
	public final ControllerEventHandler onInterfaceRemove() {
		return new ControllerEventHandler() {
			/**
			 * @see ru.norvolin.avts.monitor.network.events.ControllerEventHandler#handle(INetwork, ru.norvolin.avts.monitor.network.events.ControllerEventArgs)
			 */
			@Override
			public void handle(INetwork sender, ControllerEventArgs args) {
				int index = interfaces.indexOf(args.controller);				
				
				// A controller not in the table is ignored, and no table event is fired.
				if (index >= 0) {
					interfaces.remove(index);
					// The same index is removed from both lists so later rows stay paired.
					drivers.remove(index);
					fireTableDataChanged();
				}
			}
		};
	}
		
	/**
	 * @return Обработчик события изменения состояния контроллера.
	 */
	public final StatusEventHandler onStatusChanged() {
		return new StatusEventHandler() {
			/**
			 * @see ru.norvolin.avts.monitor.network.events.StatusEventHandler#handle(INetwork, ru.norvolin.avts.monitor.network.events.StatusEventArgs)
			 */
			@Override
			public void handle(INetwork sender, StatusEventArgs args) {				    				   
				fireTableDataChanged();
			}
		};
	}
}
