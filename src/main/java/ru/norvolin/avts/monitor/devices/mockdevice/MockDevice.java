/*
 * Placeholder device that keeps only an id: it exposes no properties and decodes or encodes no
 * data. It reports a shared type code and labels itself by its id.
 */
package ru.norvolin.avts.monitor.devices.mockdevice;

import java.util.HashMap;

import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.BasicIDDevice;
import ru.norvolin.avts.monitor.devices.DevicePropertyUpdateStrategy;
import ru.norvolin.avts.monitor.devices.SimpleUpdateStrategy;

/**
 * Заглушка для устройства неизвестного типа.
 *
 */
public final class MockDevice extends BasicIDDevice {
	/**
	 * Shared by every instance and reported by both getType and getEntry.
	 */
	public static final int type = 0x00;

	protected final int id;
	public final int getId() {
		return id;
	}

	public final int getType() {
		return type;
	}

	public final DeviceEntry getEntry() {
		// A new entry is built on each call from the id and the shared type.
		return new DeviceEntry(id, type);
	}

	/**
	 * One shared strategy object, assigned to each instance by the constructor.
	 */
	static final DevicePropertyUpdateStrategy strategy = SimpleUpdateStrategy.instance;

	public MockDevice(int id) {
		this.id = id;
		// Every instance starts online.
		status = Status.ONLINE;
		updateStrategy = strategy;
	}

	@Override
	protected final Object unpackData(DataEntry data) { return null; }

	public final HashMap getPropertyNames() { return new HashMap(); }

	@Override
	public final String toString() {
		return "Неизвестный (" + this.id + ')';
	}

	/**
	 * Empty and shared, so every caller gets the same zero-length array.
	 */
	private static final int[] visibleProperties = {};

	public final int[] getVisibleProperties() { return visibleProperties; }

	@Override
	protected final void setVisiblePropertiesImpl(int[] properties) { return; }

	/**
	 * No property can be written; null comes back for any property and value.
	 */
	@Override
	protected final DataEntry packData(int prop, Object value) { return null; }
}
