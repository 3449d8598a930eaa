/*
 * Immutable event payload naming the device an event concerns.
 */
package ru.norvolin.avts.monitor.devices.events;

import ru.norvolin.avts.monitor.devices.Device;

public final class DeviceEventArgs {
	public final Device device;

	public DeviceEventArgs(Device device) {
		this.device = device;
	}
}
