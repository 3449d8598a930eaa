package ru.norvolin.avts.monitor.global.tables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Таблица рабочего состояния трубопроводов.
 */

public final class WorkTable extends AbstractTableModel {
	/**
	 * Хранилище таблиц, сгруппированных по типу счётчика. 
	 */
	private final static HashMap<Integer, WorkTable> instances = new HashMap<Integer, WorkTable>();
	
	/**
	 * Makes setChanged public so the static methods can mark the shared Observable;
	 * notifyObservers reaches listeners only after setChanged.
	 */
	private final static class Events extends Observable {
		@Override
		public final void setChanged() {
			super.setChanged();
		}
	}
	
	/**
	 * Событие для слушателей.
	 */
	private final static Events events = new Events();
	/**
	 * Массив хранилища данных.
	 */
	private final ArrayList<Tool> tools = new ArrayList<Tool>();
	
	/**
	 * Инициализация рабочей таблицы.
	 * 
	 * @param dev_type Тип счётчика, для которого создаём рабочую таблицу.
	 */
	public static void initWorkTable(int dev_type) {
		// Marks a change only when a new type table is created; the notification is sent by the
		// caller.
		if (!instances.keySet().contains(dev_type)) {
			instances.put(dev_type, new WorkTable());
			events.setChanged();
		}
	}
	
	public static Collection<WorkTable> getWorkTables() {
		// Returns the live map view, not a copy.
		return instances.values();		
	}
	
	/**
	 * Добавление станка в рабочую таблицу.
	 * 
	 * @param tool Станок, который добавляем в таблицу.
	 */
	public static void add(Tool tool) {
		if (tool == null) {
			return;
		}						
		
		// Определяем таблицу по типу счётчика инструмента
		int type = tool.getDevice().getType();
		initWorkTable(type);
		
		WorkTable table = instances.get(type);
		table.tools.add(tool);
		table.fireTableDataChanged();		
		
		// Подписываемся на изменения параметров счётчика.
		tool.getDevice().addPropertyChangedHandler(table.handler);					
	
		// Расскылаем всем слушателиям о событии.
		events.notifyObservers();
	}
	
	/**
	 * Удаляем инструмент из рабочей таблицы.
	 * 
	 * @param tool Инструмент.
	 */
	public static void remove(Tool tool) {
		if (tool == null) {
			return;
		}		
		
		// Определяем таблицу по типу счётчика инструмента.
		int type = tool.getDevice().getType();	
		
		WorkTable table = instances.get(type);
		// Throws NullPointerException if no table exists for that type.
		table.tools.remove(tool);		
		table.fireTableDataChanged();	
		tool.getDevice().removePropertyChangedHandler(table.handler);
		
		// Удаляем опустевшую таблицу.
		if (table.tools.size() == 0) {
			// The empty table is dropped together with its status handler.
			instances.remove(type);
			Summary.devices.removeDevicesStatusChangedHandler(table.statusHandler);
			events.setChanged();
			events.notifyObservers();
		}
	}
	
	public static void addObserver(Observer o) {
		events.addObserver(o);	
	}
	
	public static void deleteObserver(Observer o) {
		events.deleteObserver(o);
	}
	
    private WorkTable() {
    	Summary.devices.addDevicesStatusChangedHandler(statusHandler);
	}
	
    /**
     * Возвращаем количество колонок таблицы.
     * @return число колонок.
     */
    @Override
    public final int getColumnCount() {
       // Three fixed columns, plus the visible properties of the first tool's device; all tools in
       // one table share a device type.
       int count = 3;
       if (!tools.isEmpty()) {
           count += tools.get(0).getDevice().getVisibleProperties().length;
       }
       return count;
    } 
 
    /**
     * Возвращаем количество строк таблицы.
     * @return строки таблицы.
     */
    @Override
    public final int getRowCount() {
        return tools.size();
    }
    
    /**
     * Возвращаем название колонки.
     * @param column номер колонки.
     */
    @Override
    public final String getColumnName(int column) {
    	switch (column) {
    	case 0: return "Станок";
    	case 1: return "Счётчик";
    	case 2: return "Шифр продукции";
    	default:
    		if (!tools.isEmpty()) {
    			Tool tool = tools.get(0);
    			Device device = tool.getDevice();
    			// Maps column 3 onward to visible property indexes, e.g. column 4 takes
    			// getVisibleProperties()[1].
    			return device.getPropertyNames().get(device.getVisibleProperties()[column - 3]).toString();
    		}
    	}
    	return "";
    }
    
    /**
     * Возвращает значения для указанной ячейки таблицы
     * @param rowIndex номер строки.
     * @param columnIndex номер колонки.
     * @return данные ячейки.
     */
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        Tool tool = tools.get(rowIndex);
        
        switch (columnIndex) {
        case 0:	return tool.toString();
        case 1: return tool.getDevice().toString();
        // Throws NullPointerException for a tool with no product.
        case 2: return tool.getProduct().toString();        
        }
        
        Device device = tool.getDevice();
        // Columns from 3 onward are properties of the device; this assumes the same property
        // layout for every row.
        return device.getProperty(device.getVisibleProperties()[columnIndex - 3]);  
    }
       
    private final DeviceStatusChangedHandler statusHandler = new DeviceStatusChangedHandler() {
		@Override
		public void handle(Object sender, DeviceStatusChangedArgs args) {
			fireTableDataChanged();
		}
	};	
	
	/**
	 * Обработчик события изменения параметров счётчика
	 */
	private final DevicePropertyChangedHandler handler = new DevicePropertyChangedHandler() {		
		@Override
		public void handle(Object sender, DevicePropertyChangedArgs args) {
			fireTableDataChanged();			
		}
    };	
}
