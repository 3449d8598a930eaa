/*
 * Drives the Демо tab panel as a user would to add emulated counters, and checks the windows they
 * open, that they come online with their starting values, and the errors for bad or repeated
 * numbers.
 */
package ru.norvolin.avts.monitor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.devices.IS1.IS1;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.misc.EmulationFrame;

public class DemoPanelTest {
	/**
	 * Created on first use and shared by both tests.
	 */
	private static DemoPanel panel;

	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	/** Types the number, chooses the type and presses the button; gives the error shown, or null. */
	static String add(final String number, final String type) throws InterruptedException {
		if (panel == null)
			panel = new DemoPanel();
		// Run through Fixture.dialog so any message box is closed and its text returned; null
		// means none appeared.
		return Fixture.dialog(new Runnable() {
			public void run() {
				Fixture.find(panel, JTextField.class, null).setText(number);
				// The radio button is found by its label, the device type name.
				Fixture.find(panel, JRadioButton.class, type).setSelected(true);
				Fixture.find(panel, JButton.class, "Добавить счётчик").doClick();
			}
		});
	}

	@Test
	public void addsEmulatedCountersThatComeOnlineWithTheirValues() throws Exception {
		assertNull(add("41", "ИД-2"));
		assertNull(add("42", "ИС-1"));
		// Each added counter opens a window titled with its model and number.
		assertTrue(Fixture.frame("ИД-2М (41)") instanceof EmulationFrame);
		assertTrue(Fixture.frame("ИС-1 (42)") instanceof EmulationFrame);

		final Device id2 = Summary.devices.getDevice(new DeviceEntry(41, ID2.type));
		final Device is1 = Summary.devices.getDevice(new DeviceEntry(42, IS1.type));
		assertTrue(Summary.devices.getDevices().contains(id2));
		Fixture.waitFor("both emulated counters online and read", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return id2.getStatus() == Device.Status.ONLINE && is1.getStatus() == Device.Status.ONLINE
						&& id2.getProperty(ID2.PropertyTypes.Overall) != null && is1.getProperty(IS1.PropertyTypes.High) != null;
			}
		});
		// Starting values of the emulations: overall 0, low 400, high 600.
		assertEquals(0.0, (Double) id2.getProperty(ID2.PropertyTypes.Overall), 0);
		assertEquals(400.0, (Double) is1.getProperty(IS1.PropertyTypes.Low), 0);
		assertEquals(600.0, (Double) is1.getProperty(IS1.PropertyTypes.High), 0);
	}

	@Test
	public void refusesBadNumbersAndNumbersAlreadyOnTheNetwork() throws Exception {
		String wrong = "Неверно введен номер прибора\nНомер прибора болжен быть целым числом > 0";
		// Text that is not an integer and a number not above 0 give the same message.
		assertEquals(wrong, add("4x", "ИД-2"));
		assertEquals(wrong, add("0", "ИС-1"));
		assertNull(add("45", "ИД-2"));
		// The second try with 45 is refused because 45 is already on the network.
		assertEquals("Счётчик с таким номером уже есть в сети", add("45", "ИД-2"));
	}
}
