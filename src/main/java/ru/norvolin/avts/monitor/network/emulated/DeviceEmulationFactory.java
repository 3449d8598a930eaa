package ru.norvolin.avts.monitor.network.emulated;

import ru.norvolin.avts.monitor.devices.Device;

/**
 * Фабрика симулированных устройств
 */
public final class DeviceEmulationFactory {
	/**
	 * Закрываем конструктор фабрики
	 */
	private DeviceEmulationFactory() {
	}

	/**
	 * Создает симуляцию указанного устройства
	 * @param id номер устройства
	 * @param type тип устройства
	 * @return симуляция
	 */
	public static DeviceEmulation createDeviceEmulation(int id, int type) {
		// Only ID2 and IS1 are emulated; any other type throws IllegalArgumentException instead
		// of returning null.
		switch (type) {
		case Device.Types.ID2:
			return new ID2Emulation(id);
		case Device.Types.IS1:
			return new IS1Emulation(id);
		default:
			throw new IllegalArgumentException("Unsupported device type " + type);
		}
	}
}
