/*
 * Callback receiving the sender and the details of a property change.
 */
package ru.norvolin.avts.monitor.devices.events;

public interface DevicePropertyChangedHandler {
	void handle(Object sender, DevicePropertyChangedArgs args);
}
