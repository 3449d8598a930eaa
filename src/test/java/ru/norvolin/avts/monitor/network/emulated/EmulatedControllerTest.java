/*
 * Checks that emulations added to a controller are saved when it closes and come back in a new
 * controller, each with a window titled by its type name and number. It also checks that a new
 * controller built over an empty devices.emu restores none.
 */
package ru.norvolin.avts.monitor.network.emulated;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.gui.misc.EmulationFrame;

public class EmulatedControllerTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void emulationsSavedOnCloseComeBackWithTheirWindows() throws Exception {
		EmulatedController first = new EmulatedController();
		first.addEmulation(DeviceEmulationFactory.createDeviceEmulation(71, 1));
		first.addEmulation(DeviceEmulationFactory.createDeviceEmulation(72, 4));
		// close must come before the second controller is built, because the second reads back
		// what the first saved.
		first.close();

		EmulatedController second = new EmulatedController();
		assertNotNull(second.get(new DeviceEntry(71, 1)));
		assertNotNull(second.get(new DeviceEntry(72, 4)));
		assertTrue(Fixture.frame("ИД-2М (71)") instanceof EmulationFrame);
		assertTrue(Fixture.frame("ИС-1 (72)") instanceof EmulationFrame);

		// After devices.emu is emptied, a new controller holds no counter 71.
		Fixture.write("devices.emu", "");
		assertNull("an empty file holds no counters", new EmulatedController().get(new DeviceEntry(71, 1)));
	}
}
