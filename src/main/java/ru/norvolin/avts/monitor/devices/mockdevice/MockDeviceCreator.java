package ru.norvolin.avts.monitor.devices.mockdevice;

import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.DeviceCreator;

/**
 * Factory that builds the stand-in device for counters of an unknown type.
 */
public final class MockDeviceCreator implements DeviceCreator {
	/**
	 * Each call builds a new MockDevice for that number; nothing is kept here.
	 */
	public final Device createDevice(int id) {
		return new MockDevice(id);
	}
	
	/**
	 * The same class that createDevice builds.
	 */
	public final Class<MockDevice> deviceClass() {
		return MockDevice.class;
	}
}
