/*
 * Callback receiving the sender and the status-change payload.
 */
package ru.norvolin.avts.monitor.devices.events;

public interface DeviceStatusChangedHandler {
	void handle(Object sender, DeviceStatusChangedArgs args);
}
