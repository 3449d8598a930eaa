/*
 * Pairs a target device with a data payload, both fixed at construction; the second constructor
 * builds both entries from raw id, type and byte values.
 */
package ru.norvolin.avts.monitor.network;

import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;

public final class NetFrame {
	public final DeviceEntry device;
	public final DataEntry data;

	public NetFrame(DeviceEntry d, DataEntry f) {
		device = d;
		data = f;
	}

	public NetFrame(int deviceId, int deviceType, int dataType, byte[] data) {
		this.device = new DeviceEntry(deviceId, deviceType);
		this.data = new DataEntry(dataType, data);
	}

}
