package ru.norvolin.avts.monitor.global.tables;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Table model of tools; lookupTable maps a device key to the tool currently bound to that device,
 * and holds only tools that have a device.
 */
public final class ToolsTable extends AbstractTableModel {
	/**
	 * Массив данных. 
	 */
	private final ArrayList<Tool> data = new ArrayList<Tool>();
	/**
	 * Таблица поиска.
	 */
	private final HashMap<DeviceEntry, Tool> lookupTable = new HashMap<DeviceEntry, Tool>();
	/**
	 * Массив наименований колонок.
	 */
	private final String[] columnNames = {"Название", "Счётчик", "Текущая продукция", "Состояине"};
	
	/**
	 * Возвращает число колонок таблицы
	 * @return число колонок.
	 */
	@Override
	public final int getColumnCount() {
		return 4;
	}
	
	/**
	 * Возвращает название колонки таблицы.
	 * @return название колонки.
	 */
	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}
	
	/**
	 * Возвращает количество строк таблицы.
	 * @return количество строк.
	 */
	@Override
	public final int getRowCount() {
		return data.size();
	}

	/**
	 * Возвращает данные для указынной ячейки таблицы.
	 * @return данные ячейки.
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		Tool tool = data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return tool.toString();
		case 1:
			Device device = tool.getDevice();
			if (device != null) {
				return tool.getDevice().toString();
			}
			// The device type is used as the array index, so types outside 0..4 throw
			// ArrayIndexOutOfBoundsException.
			String[] types = {"", " (ИД-2)", "", "", " (ИС-1)"};
			return "не подключен" + types[tool.getDeviceType()];
		case 2:
			Product prod = tool.getProduct();
			if (prod != null) {
				return prod.toString();
			}
			return "не присвоена";
		case 3:
			if (tool.isEnabled()) {
				return "Включен";
			}
			else {
				return "Выключен";
			}
		}				
		return "";		
	}
	
	public ToolsTable() {
		super();
		
		try {
			CashedResultSet r = DataBase.querySelect("SELECT id, description, device_type, device_serial, product_id, enabled FROM tools");
			
			int		id;
			int		serial;
			int		type;
			String	desc;
			Product product;
			
			while (r.next()) {										
				//	Получаем номер 
				id = r.getInt(1);
				
				//	Получаем описание
				desc = r.getString(2);
				
				// Получаем тип
				type = r.getInt(3);
				
				//	Получаем серийный номер счётшика
				serial = r.getInt(4);
				
				// Определяем ключ для таблицы 
				DeviceEntry entry = new DeviceEntry(serial, type);
								
				// Пытаемся получить счетчик по ключу
				Device device = (serial != 0) ? Summary.devices.getDevice(entry) : null;
				
				//	Получаем продукцию по идентификатору.
				product = Summary.products.getProduct(r.getInt(5));
				
				Tool tool = (device != null) ?
						new Tool(id, desc, product, device) : new Tool(id, desc, product, type);
				
				// Only the value 1 in the enabled column counts as enabled.
				tool.setEnabled(r.getInt(6) == 1);
				
				data.add(tool);
				
				if (device != null) {
					lookupTable.put(entry, tool);
				}
				
				if (tool.isEnabled()) {
					// Enabled tools are placed in the work tables during loading.
					WorkTable.add(tool);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}
		
		// Subscribed after loading so that any status change refreshes all rows.
		Summary.devices.addDevicesStatusChangedHandler(statusHandler);
	}
	
	/**
	 * Переопределяем модель данных. Делаем возможность редактирования таблицы.
	 */
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the name column is editable from the view; other columns are changed by calling
		// setValueAt directly.
		return columnIndex == 0;
	}
	
	/**
	 * Переопределяем метод для выполнения редактирования таблицы
	 */
	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {		
		Tool tool = getToolAt(rowIndex);
		if (tool == null) {
			return;
		}
		
		switch (columnIndex) {
		case 0: // Описание
			updateDesc(tool, (String)aValue);
			break;
			
		case 1: // Счётчик
			updateDevice(tool, (Device)aValue);
			break;
			
		case 2: // Продукция
			updateProduction(tool, (Product)aValue);
			break;
			
		case 3: // Состояние
			// A null value toggles the current enabled state instead of setting it.
			if (aValue != null) {
				updateEnabled(tool, (Boolean)aValue);
			}
			else {
				updateEnabled(tool, !tool.isEnabled());
			}
			break;
		}
		
		// Fires even when the update was rejected or failed.
		fireTableDataChanged();
	}	
	
	/**
	 * Изменяет имя станка в базе данных и в объекте станка.
	 * 
	 * @param tool Станок.
	 * @param name Новое имя станка.
	 */
	private void updateDesc(Tool tool, String name) {
		Tool tmp = lookupByName(name);
		// The new name must be non-empty and unused by any other tool; renaming a tool to its own
		// name is allowed.
		if ((tmp == null || tmp.id == tool.id) && name != null && name.length() != 0) {
			try {
				DataBase.queryUpdate("UPDATE tools SET description = '" + escape(name) + "' WHERE (id = " + tool.id + ')');
				tool.setDescription(name);
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(null, "Ошибка базы данных");
			}				
		}
		else {
			JOptionPane.showMessageDialog(null, "Неверное название станка");
		}
	}
	
	/**
	 * Метод включения или выключения станка.
	 * 
	 * @param tool Станок.
	 * @param value true — включить, false — выключить.
	 */
	private void updateEnabled(Tool tool, boolean value) {
		try {
			DataBase.queryUpdate(
				"UPDATE tools SET enabled = " + (value ? 1 : 0) + ' ' +
				"WHERE (id = " + tool.id + ')');
				// The object changes only after the database update succeeds.
				tool.setEnabled(value);
			
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}	
	}
	
	/**
	 * Присваивает трубопроводу продукцию.
	 * 
	 * @param tool Станок.
	 * @param prod Продукция для присвоинея.
	 */
	private void updateProduction(Tool tool, Product prod) {
		try {
			// product_id 0 stands for no product.
			DataBase.queryUpdate("UPDATE tools SET product_id = " +
				((prod != null) ? prod.id : 0) + ' ' +
				"WHERE (id = " + tool.id + ')');
			
			tool.setProduct(prod);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}
	}
	
	/**
	 * Выствлят новый счётчик для трубопровода.
	 * 
	 * @param tool Станок.
	 * @param device Устанавливаемый счётчик.
	 */
	private void updateDevice(Tool tool, Device device) {
		try {			
			Device oldDevice = tool.getDevice();
			// setDevice runs before the database write; an IllegalArgumentException from it skips
			// the write and the lookupTable changes.
			tool.setDevice(device);
			
			try {
				int id = (device != null) ? device.getId() : 0;								
				// device_type is read back from the tool after setDevice, so it reflects the new
				// device.
				DataBase.queryUpdate("UPDATE tools SET device_serial = " + id + ' ' +
					", device_type = " + tool.getDeviceType() + ' ' +
					"WHERE (id = " + tool.id + ')');
				
				// The old key is removed before the new one is put, so rebinding a tool to the
				// same device keeps its entry.
				if (oldDevice != null) {
					lookupTable.remove(oldDevice.getEntry());
				}
				
				if (device != null) {
					lookupTable.put(device.getEntry(), tool);
					
				}
			} catch (SQLException e) {
				// The database keeps the old binding, so the tool gets its old device back.
				tool.setDevice(oldDevice);
				JOptionPane.showMessageDialog(null, "Ошибка базы данных");
			}
			
		} catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(null, "Неверный тип счётчика", "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Метод добавления инструмента.
	 * 
	 * @param newDesc Название добавляемого инструмента.
	 * @param devType Тип счётчика.
	 * @throws IllegalArgumentException Если имя не задано или инструмент с таким именем уже существует.
	 */
	public final void add(String newDesc, int devType) throws IllegalArgumentException {
		// Names are unique. An empty name is not rejected here, unlike in updateDesc.
		if (newDesc == null) {
			throw new IllegalArgumentException("Name is null");			
		}
		else if (lookupByName(newDesc) != null) {
			throw new IllegalArgumentException("Tool with name '" + newDesc + "'already exists");
		}
		try {
			CashedResultSet r;
			int newId = 0;
			int devId = 0;
			int prodId = 0;
			
			// A new tool starts with no device (serial 0), no product (0) and disabled.
			int n = DataBase.queryUpdate("INSERT INTO tools (description, device_type, device_serial, product_id, enabled)" + 
				" VALUES ('" + escape(newDesc) + "', " + devType + ", " + devId + ", " + prodId + ", 0)");
			
			// проверка на то, что запись успешно добавилась
			if (n == 1) {
				// получения id в базе данных и запись его в обьект
				r = DataBase.querySelect("SELECT MAX(id) FROM tools");
				if (r.next()) {
					newId = r.getInt(1);
					
					Tool tool = new Tool(newId, newDesc, null, devType);
					
					data.add(tool);
					
					fireTableDataChanged();
				}
			}
			
		} catch (SQLException e) {
			// No tool is added; the error is printed and shown.
			System.out.println(e);
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}		
	}
	
	/**
	 * Возвращает инструмент для указанной строки таблицы.
	 * 
	 * @param row Номер строки таблицы.
	 * @return Инструмент, который лежит в заданной строке.
	 */
	public final Tool getToolAt(int row) {
		// Throws IndexOutOfBoundsException rather than returning null for a bad row.
		return data.get(row);
	}
	
	/**
	 * Ищет инструмент по заданному счётчику.
	 * 
	 * @param device Счётчик, для которого ищем инструмент.
	 * @return Инструмент, который есть в таблице. Либо null — если никакой не подходит.
	 */
	public final Tool lookupByDevice(DeviceEntry device) {
		return lookupTable.get(device);
	}
	
	/**
	 * Ищет инструмент по названию.
	 */
	private Tool lookupByName(String name) {
		for (Tool tool : data) {
			// Names are compared case-sensitively.
			if (tool.getDescription().equals(name)) {
				return tool;
			}
		}
		
		return null;
	}

	private final DeviceStatusChangedHandler statusHandler = new DeviceStatusChangedHandler() {
		@Override
		public void handle(Object sender, DeviceStatusChangedArgs args) {
			fireTableDataChanged();
		}
	};
	
	/**
	 * Возвращает массив свободных счётчиков
	 * @return массив свободных счётчиков.
	 */
	public final ArrayList<Device> getFreeDevices() {
		ArrayList<Device> freeDevices = new ArrayList<Device>();
		
		for (Device device : Summary.devices.getDevices()) {
			// Only online devices are candidates; devices already bound to any tool are then
			// removed.
			if (device.getStatus() == Device.Status.ONLINE) {
				freeDevices.add(device);
			}
		}

		// Goes through the shared Summary.tools instance rather than this one.
		for (int i = 0; i < Summary.tools.getRowCount(); i++) {			
			freeDevices.remove(Summary.tools.getToolAt(i).getDevice());
		}
		
		return freeDevices;
	}

	/**
	 * Экранирует кавычки для подстановки значения в строковый литерал SQL.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
