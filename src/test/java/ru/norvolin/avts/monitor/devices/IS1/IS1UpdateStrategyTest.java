/*
 * Checks that a steady speed from an emulated IS1 counter is written to log at most once per
 * update interval.
 */
package ru.norvolin.avts.monitor.devices.IS1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

public class IS1UpdateStrategyTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void steadySpeedIsLoggedOncePerUpdateInterval() throws Exception {
		Fixture.emulate(82, IS1.type);
		Device device = Summary.devices.getDevice(new DeviceEntry(82, IS1.type));
		// With a 3000 ms interval, three readings can arrive within the 20 s wait.
		device.getUpdateStrategy().setUpdateInterval(3000);
		final Tool tool = Fixture.enabledTool("Пресс 82", device);
		// Current-speed rows of this tool only.
		final String where = " FROM log WHERE tool_id = " + tool.id + " AND data_type = " + IS1.PropertyTypes.Current;
		Fixture.waitFor("three speed readings in log", 20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Fixture.number("SELECT COUNT(*)" + where) >= 3;
			}
		});

		ResultSet r = DataBase.jdbcConnection.createStatement().executeQuery("SELECT time, value" + where + " ORDER BY time");
		long previous = 0;
		while (r.next()) {
			// No impulses are sent, so each logged speed must be 0.
			assertEquals(0.0, r.getDouble(2), 0);
			long time = r.getTimestamp(1).getTime();
			// 2900 instead of 3000 leaves 100 ms of slack below the interval; the first row has no
			// predecessor to compare with.
			assertTrue("at most one speed a 3 s interval", previous == 0 || time - previous > 2900);
			previous = time;
		}
	}
}
