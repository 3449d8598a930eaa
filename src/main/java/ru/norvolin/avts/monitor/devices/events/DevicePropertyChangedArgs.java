/*
 * Immutable payload of a property change: which data type changed, with its value before and
 * after.
 */
package ru.norvolin.avts.monitor.devices.events;

public final class DevicePropertyChangedArgs {
	public final int dataType;
	public final Object oldValue;
	public final Object newValue;

	public DevicePropertyChangedArgs(int dataType, Object oldValue,
			Object newValue) {
		this.dataType = dataType;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
}
