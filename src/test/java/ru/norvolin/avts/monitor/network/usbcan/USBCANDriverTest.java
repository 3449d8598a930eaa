/*
 * Drives the USB/CAN driver from the feed file named in the class comment and checks what reaches
 * the program. A fed data frame sets counter 12's current length to 12.3456, and a fed status word
 * shows BUSLIGHT in the interfaces table. A target written to counter 12 comes back from it, and a
 * frame with type 7 creates a MockDevice. waitForDevice polls devicePresent for up to 10 s before
 * a test reads a counter.
 */
package ru.norvolin.avts.monitor.network.usbcan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.devices.mockdevice.MockDevice;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Through the jusbcan stand-in, fed from src/test/resources/jusbcan-feed.txt (JUSBCAN_FEED).
 */
public class USBCANDriverTest {
	/**
	 * Counter 12 of type ID2 is shared by the data and write tests.
	 */
	private static final DeviceEntry ID2_12 = new DeviceEntry(12, ID2.type);

	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void fedDataFrameSetsTheCounterProperty() throws Exception {
		waitForDevice(ID2_12);
		Fixture.waitFor("the length of ИД-2М 12", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return Summary.devices.getDevice(ID2_12).getProperty(ID2.PropertyTypes.Current) != null;
			}
		});
		// The decoded length must match 12.3456 to within 1e-9.
		assertEquals(12.3456, (Double) Summary.devices.getDevice(ID2_12).getProperty(ID2.PropertyTypes.Current), 1e-9);
	}

	@Test
	public void fedStatusWordShowsInTheInterfacesTable() throws Exception {
		Fixture.waitFor("BUSLIGHT in the interfaces table", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Finds the module by its name in column 1; column 2 must equal "BUSLIGHT "
				// exactly, including the trailing space.
				int r = Fixture.rowOf(Summary.interfaces, 1, "USB/CAN Module #1");
				return r >= 0 && "BUSLIGHT ".equals(Summary.interfaces.getValueAt(r, 2));
			}
		});
	}

	@Test
	public void valueWrittenToTheCounterComesBack() throws Exception {
		waitForDevice(ID2_12);
		final Device device = Summary.devices.getDevice(ID2_12);
		// The wait passes only once getProperty reports 250.0 for Target, within 10 s.
		device.setProperty(ID2.PropertyTypes.Target, 250.0);
		Fixture.waitFor("the target length echoed by the counter", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return Double.valueOf(250.0).equals(device.getProperty(ID2.PropertyTypes.Target));
			}
		});
	}

	@Test
	public void frameOfUnknownTypeMakesAMockDevice() throws Exception {
		DeviceEntry unknown = new DeviceEntry(99, 7);
		waitForDevice(unknown);
		// A frame of type 7 must still produce a device, and that device must be a MockDevice.
		assertTrue(Summary.devices.getDevice(unknown) instanceof MockDevice);
	}

	private static void waitForDevice(final DeviceEntry entry) throws Exception {
		Fixture.waitFor("counter " + entry.id + " on the network", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return Summary.devices.devicePresent(entry);
			}
		});
	}
}
