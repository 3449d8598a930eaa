/*
 * Callback receiving the event's sender and its device payload.
 */
package ru.norvolin.avts.monitor.devices.events;

public interface DeviceEventHandler {
	void handle(Object sender, DeviceEventArgs args);
}
