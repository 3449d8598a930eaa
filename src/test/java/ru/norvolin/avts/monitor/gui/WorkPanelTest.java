/*
 * Drives the work panel through a whole shift. Shift 0 is refused, and shift 7 starts the shift
 * and is stored in settings as "shiftnum". The shift table of a tool bound to emulated counter 83
 * then shows a positive current length. Ending the shift resets the setting to 0 and leaves the
 * counter's current and overall lengths zeroed. A second test adds a tool to a panel already shown
 * in a frame and waits until that tool's table has a width. shiftTableOf finds a table by the
 * tool's name in its first column.
 */
package ru.norvolin.avts.monitor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.devices.mockdevice.MockDevice;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.global.tables.WorkTable;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;

public class WorkPanelTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void shiftShowsLiveLengthsAndItsEndZeroesTheCounters() throws Exception {
		// Starts from shift number 0, the same value that ending the shift must leave in settings.
		Summary.shift.setNum(0);
		final DeviceEmulation emu = Fixture.emulate(83, ID2.type);
		final Device device = Summary.devices.getDevice(new DeviceEntry(83, ID2.type));
		final Tool tool = Fixture.enabledTool("Стан 83", device);

		final WorkPanel panel = new WorkPanel();
		Fixture.find(panel, JTextField.class, null).setText("0");
		assertEquals("Номер смены должен быть числом > 0", Fixture.dialog(new Runnable() {
			public void run() {
				Fixture.find(panel, JButton.class, "Начать смену").doClick();
			}
		}));
		Fixture.find(panel, JTextField.class, null).setText("7");
		// assertNull on the dialog result requires that shift 7 raises no message at all.
		assertNull(Fixture.dialog(new Runnable() {
			public void run() {
				Fixture.find(panel, JButton.class, "Начать смену").doClick();
			}
		}));
		assertEquals(7, Summary.settings.getInt("shiftnum"));

		// The column names fix the indexes used below: column 0 holds the tool and column 3 the
		// current length.
		final TableModel table = shiftTableOf(panel, tool);
		assertEquals("Станок", table.getColumnName(0));
		assertEquals("Текущая длина", table.getColumnName(3));
		assertEquals("Общая длина", table.getColumnName(4));
		assertEquals("Мерная длина", table.getColumnName(5));
		emu.sensorImpulse();
		// Polls until the tool's row shows a current length above zero, which proves the impulse
		// travelled from the emulation to the table.
		Fixture.waitFor("a length in the shift table", 10000, new Callable<Boolean>() {
			public Boolean call() {
				Object length = table.getValueAt(Fixture.rowOf(table, 0, tool.toString()), 3);
				return length != null && (Double) length > 0;
			}
		});
		// A second impulse adds length just before the end, so the zeroing checked below has
		// something to clear.
		emu.sensorImpulse();

		Fixture.find(panel, JButton.class, "Закончить смену").doClick();
		assertEquals(0, Summary.settings.getInt("shiftnum"));
		// After the end, every reported frame of type Current or Overall must carry five zero
		// bytes.
		for (NetFrame f : emu.request())
			if (f.data.type == ID2.PropertyTypes.Current || f.data.type == ID2.PropertyTypes.Overall)
				assertTrue(f.data.type + " zeroed", Arrays.equals(new byte[5], f.data.bytes));
	}

	@Test
	public void tableOfANewCounterTypeIsLaidOutOnTheShownPanel() throws Exception {
		final WorkPanel panel = new WorkPanel();
		// The panel sits in a visible, sized frame so that layout can give a newly added table a
		// non-zero width.
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setSize(600, 400);
		frame.setVisible(true);
		try {
			// The tool is created only after the panel is on screen, so its table joins a layout
			// that is already live.
			Tool tool = Fixture.enabledTool("Стан 84", Summary.devices.getDevice(new DeviceEntry(84, MockDevice.type)));
			final TableModel model = shiftTableOf(panel, tool);
			// Passes once the table showing this tool's model has been laid out with a width above
			// zero, within 3 s.
			Fixture.waitFor("the new table laid out", 3000, new Callable<Boolean>() {
				public Boolean call() {
					for (JTable t : Fixture.findAll(panel, JTable.class))
						if (t.getModel() == model)
							return t.getWidth() > 0;
					return false;
				}
			});
			// Removes the tool from WorkTable so its table does not stay behind for later tests;
			// the finally block disposes the frame even if the wait fails.
			WorkTable.remove(tool);
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Returns the model of the first table whose column 0 has a row equal to tool.toString(), and
	 * throws AssertionError when no table lists the tool.
	 */
	private static TableModel shiftTableOf(WorkPanel panel, Tool tool) {
		for (JTable t : Fixture.findAll(panel, JTable.class))
			if (Fixture.rowOf(t.getModel(), 0, tool.toString()) >= 0)
				return t.getModel();
		throw new AssertionError("no shift table shows " + tool);
	}
}
