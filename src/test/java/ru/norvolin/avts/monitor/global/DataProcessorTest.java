/*
 * Checks that a counter whose emulation is removed stops answering and is marked offline after
 * about three seconds of silence, and that the status change reaches handlers on the device list.
 */
package ru.norvolin.avts.monitor.global;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;

public class DataProcessorTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void counterSilentForThreeSecondsGoesOffline() throws Exception {
		DeviceEmulation emu = Fixture.emulate(84, ID2.type);
		final Device device = Summary.devices.getDevice(new DeviceEntry(84, ID2.type));
		// The handler is added only once the counter is online, so it records the changes that
		// follow the removal.
		Fixture.waitOnline(device);
		// Synchronized, since handler calls may come from a thread other than the test's.
		final List<Integer> changes = Collections.synchronizedList(new ArrayList<Integer>());
		Summary.devices.addDevicesStatusChangedHandler(new DeviceStatusChangedHandler() {
			public void handle(Object sender, DeviceStatusChangedArgs args) {
				// The handler hears every device, so only this counter's changes are kept.
				if (sender == device)
					changes.add(args.status);
			}
		});

		((EmulatedController) Summary.network.findController("Demo Controller")).removeEmulation(emu);
		// Taken right after the emulation is removed, as the start of the silence.
		long silent = System.currentTimeMillis();
		Fixture.waitFor("the counter offline", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return device.getStatus() == Device.Status.OFFLINE;
			}
		});
		// Offline must come no earlier than 3000 ms after the last answer and within 5000 ms of
		// the removal.
		assertTrue(System.currentTimeMillis() - device.getLastResponse() >= 3000);
		assertTrue(System.currentTimeMillis() - silent < 5000);
		assertTrue(changes.contains(Device.Status.OFFLINE));
	}
}
