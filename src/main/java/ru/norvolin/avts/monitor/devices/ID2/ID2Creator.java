/*
 * Builds an ID2 for a given id and reports ID2 as the class it makes.
 */
package ru.norvolin.avts.monitor.devices.ID2;

import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.DeviceCreator;

public final class ID2Creator implements DeviceCreator {
	public final Device createDevice(int id) {
		return new ID2(id);
	}
	
	public final Class<ID2> deviceClass() {
		return ID2.class;
	}
}
