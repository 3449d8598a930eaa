/*
 * Immutable payload holding the status code of a status-change event.
 */
package ru.norvolin.avts.monitor.devices.events;

public final class DeviceStatusChangedArgs {
	public final int status;

	public DeviceStatusChangedArgs(int status) {
		this.status = status;
	}
}
