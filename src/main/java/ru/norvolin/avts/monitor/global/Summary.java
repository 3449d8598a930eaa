package ru.norvolin.avts.monitor.global;

import javax.swing.JOptionPane;

import ru.norvolin.avts.monitor.datatypes.WorkShift;
import ru.norvolin.avts.monitor.devices.DevicesFactory;
import ru.norvolin.avts.monitor.global.settings.Settings;
import ru.norvolin.avts.monitor.global.settings.SettingsDB;
import ru.norvolin.avts.monitor.global.stat.Statistics;
import ru.norvolin.avts.monitor.global.tables.DriversTable;
import ru.norvolin.avts.monitor.global.tables.InterfacesTable;
import ru.norvolin.avts.monitor.global.tables.ProductsTable;
import ru.norvolin.avts.monitor.global.tables.ToolsTable;
import ru.norvolin.avts.monitor.network.NetFactory;

/**
 * Global registry of services, built once in the static initializer below, in the order they are
 * listed there.
 */
public final class Summary {
	public static final NetFactory network;
	public static final DevicesFactory devices;
	public static final DataProcessor processor;
	public static final DriversTable drivers;
	public static final InterfacesTable interfaces;
	public static final ProductsTable products;
	public static final ToolsTable tools;
	public static final WorkShift shift;
	public static final DataWriter writer;
	public static final Statistics statistics;
	public static final Settings settings;

	static {
		// БД
		try {
			// A failed connection only shows a message; initialization continues without a
			// database.
			DataBase.open(DataBase.EMBEDED, "testDB","","");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Невозможно соединиться с базой данных");
		}

		// Настройки
		settings = new SettingsDB();

		// Смена
		shift = new WorkShift();

		// Сетевой интерфейс
		network = new NetFactory();

		// Список устройств
		devices = new DevicesFactory();

		// Обработчик данных
		processor = new DataProcessor();

		// Список драйверов
		drivers = new DriversTable();

		// Список сетевых интерфейсов
		interfaces = new InterfacesTable();

		// Список продуктов
		products = new ProductsTable();

		// Список инструментов, соответствие устройств с данными продуктов
		tools = new ToolsTable();

		// Запись измеренных данных в БД
		writer = new DataWriter();

		// Сбор статистики
		statistics = Statistics.getInstance();

		// Обработчики приема пакетов и изменения списка драйверов.
		network.addReceiveHandler(processor.onRecieve());
		// Every handler is registered before network.init(), so events raised during
		// initialization are delivered.
		network.addDriverAddedHandler(drivers.onDriverAdd());
		network.addDriverRemovedHandler(drivers.onDriverRemove());

		// Обработчики изменения списка и состояния сетевых интерфейсов.
		network.addCtrlAddedHandler(interfaces.onInterfaceAdd());
		network.addCtrlRemovedHandler(interfaces.onInterfaceRemove());
		network.addStatusHandler(interfaces.onStatusChanged());

		// Обработчик свойств устройства
		devices.addDevicesPropertyChangedHandler(writer.devicePropertyChanged());

		// Инициализация сети
		network.init();

		// Set last, so the DataProcessor timer tasks act only after every service above exists.
		isInitialized = true;
	}

	/**
	 * The network stops first and the database closes last, after every other service has been
	 * closed.
	 */
	public static void close() {
		network.close();
		processor.close();
		devices.close();
		settings.close();
		DataBase.close();
	}

	// Без инициализатора: значение задается в конце статического блока.
	private static boolean isInitialized;
	public static boolean isInitialized() { return isInitialized; }
}
