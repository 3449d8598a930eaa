/*
 * Checks that a value edited in the devices panel's property table reaches an emulated counter and
 * is read back, and that a non-numeric edit is refused with a dialog and leaves the old value in
 * place. The test adds counter 47 through DemoPanelTest.add and waits for it to come online. It
 * then selects the counter in the panel's list and edits the target-length row of the table.
 * target reads the value the emulation holds from the frames it reports.
 */
package ru.norvolin.avts.monitor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.BCDCodec;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;

public class DevicesPanelTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void editedValueReachesTheEmulatedCounterAndComesBack() throws Exception {
		// Made before the counter comes online, so that its status handler is not added while the
		// poll timer is running the handlers.
		DevicesPanel panel = new DevicesPanel();
		// A null result from DemoPanelTest.add is the outcome this test requires before it goes
		// on.
		assertNull(DemoPanelTest.add("47", "ИД-2"));
		final DeviceEntry entry = new DeviceEntry(47, ID2.type);
		final Device device = Summary.devices.getDevice(entry);
		final DeviceEmulation emu = ((EmulatedController) Summary.network.findController("Demo Controller")).get(entry);
		Fixture.waitOnline(device);

		Fixture.find(panel, JList.class, null).setSelectedValue(device, false);
		final JTable table = Fixture.find(panel, JTable.class, null);
		// The table row is the property number less one, and the assertion on column 0 confirms
		// that this row is the target length.
		final int row = ID2.PropertyTypes.Target - 1;
		assertEquals("Мерная длина", table.getValueAt(row, 0));

		table.setValueAt("123", row, 1);
		Fixture.waitFor("the target length read back", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Both sides must agree: the table shows 123.0 and the emulation holds 1230000,
				// which is the edited 123 times 10000.
				return Double.valueOf(123.0).equals(table.getValueAt(row, 1)) && target(emu) == 1230000;
			}
		});

		// Fixture.dialog returns the text of the dialog the bad edit raises; the two asserts after
		// it show that the refused "сто" changed neither the device nor the emulation.
		assertEquals("Параметр счётчика должен быть числом", Fixture.dialog(new Runnable() {
			public void run() {
				table.setValueAt("сто", row, 1);
			}
		}));
		assertEquals(123.0, (Double) device.getProperty(ID2.PropertyTypes.Target), 0);
		assertEquals(1230000, target(emu));
	}

	/** The target length the emulated counter reports, as it keeps it. */
	static int target(DeviceEmulation emu) {
		// Scans the frames returned by request() for the one carrying the Target property and
		// decodes its 5-byte BCD payload, returning -1 when no such frame is present.
		for (NetFrame f : emu.request())
			if (f.data.type == ID2.PropertyTypes.Target)
				return BCDCodec.readBCD(f.data.bytes, 5);
		return -1;
	}
}
