/*
 * Drives an emulated ID2 counter, bound to an enabled tool, through shift work and checks what
 * lands in the store, log and stat tables. The running total is read from store, and the hourly
 * rows in stat must add up to it.
 */
package ru.norvolin.avts.monitor.devices.ID2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.TimedValue;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;

public class ID2UpdateStrategyTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void enabledToolInAShiftRecordsLengthsHourlyProductionAndTheTotal() throws Exception {
		DeviceEmulation emu = Fixture.emulate(81, ID2.type);
		Device device = Summary.devices.getDevice(new DeviceEntry(81, ID2.type));
		final Tool tool = Fixture.enabledTool("Стан 81", device);
		// Shift 5 tags the rows so the queries below can pick them out; it is set back to 0 at the
		// end.
		Summary.shift.setNum(5);
		emu.sensorImpulse();
		Fixture.waitFor("a total of 4 m in store", 20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return total() >= 4.0;
			}
		});
		// A second impulse, then the wait lasts until the hourly rows in stat add up exactly to
		// the stored total.
		emu.sensorImpulse();
		Fixture.waitFor("the hourly sums in stat equal to the total", 10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Fixture.number("SELECT SUM(value) FROM stat WHERE tool_id = " + tool.id) == total();
			}
		});

		String where = " WHERE tool_id = " + tool.id + " AND shift = 5 AND data_type = ";
		assertTrue(Fixture.number("SELECT COUNT(*) FROM log" + where + ID2.PropertyTypes.Current) > 0);
		assertTrue(Fixture.number("SELECT COUNT(*) FROM log" + where + ID2.PropertyTypes.Overall) > 0);
		// Every stat row of the tool is a shift-5 production row and no two share a time, so there
		// is one row per hour.
		assertEquals(Fixture.number("SELECT COUNT(DISTINCT time) FROM stat" + where + ID2.PropertyTypes.Production),
				Fixture.number("SELECT COUNT(*) FROM stat WHERE tool_id = " + tool.id), 0);
		CashedResultSet times = DataBase.querySelect("SELECT time FROM stat WHERE tool_id = " + tool.id);
		// Each time must be a whole multiple of 3600000 ms, a full hour.
		while (times.next())
			assertEquals(0, times.getTime(1).getTime() % 3600000);

		double total = total();
		// Handing the strategy a reading 2 above the stored total gives back only the increment,
		// 2.0.
		Object increment = new ID2UpdateStrategy(device).update(ID2.PropertyTypes.Production, null,
				new TimedValue(new Date(), total + 2.0));
		assertEquals(2.0, ((TimedValue) increment).value, 1e-9);
		Summary.shift.setNum(0);
	}

	private static double total() throws Exception {
		return Fixture.number("SELECT value FROM store WHERE device_id = 81 AND data_type = " + ID2.PropertyTypes.Production);
	}
}
