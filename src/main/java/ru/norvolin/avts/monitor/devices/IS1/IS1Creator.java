/*
 * Builds an IS1 for a given id and reports IS1 as the class it makes.
 */
package ru.norvolin.avts.monitor.devices.IS1;

import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.DeviceCreator;

public final class IS1Creator implements DeviceCreator {
	public final Device createDevice(int id) {
		return new IS1(id);
	}
	
	public final Class<IS1> deviceClass() {
		return IS1.class;
	}
}
