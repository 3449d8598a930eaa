/*
 * Checks that startup lists both the USB/CAN module and the Demo Controller in the interfaces
 * table.
 */
package ru.norvolin.avts.monitor.global;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;

public class SummaryTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void startsWithTheUSBCANModuleAndTheDemoController() throws Exception {
		// Polled, since the controllers show up in the table after startup; column 1 holds the
		// name.
		Fixture.waitFor("both controllers in the interfaces table", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return Fixture.rowOf(Summary.interfaces, 1, "USB/CAN Module #1") >= 0
						&& Fixture.rowOf(Summary.interfaces, 1, "Demo Controller") >= 0;
			}
		});
	}
}
