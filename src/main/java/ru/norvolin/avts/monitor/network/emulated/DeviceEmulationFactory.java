package ru.norvolin.avts.monitor.network.emulated;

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
		// Only types 1 and 4 are emulated; any other type throws IllegalArgumentException instead
		// of returning null.
		switch (type) {
		case 1:
			return new ID2Emulation(id);
		case 4:
			return new IS1Emulation(id);
		default:
			throw new IllegalArgumentException("Unsupported device type " + type);
		}
	}
}
