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
		Fixture.waitFor("both controllers in the interfaces table", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return hasController("USB/CAN Module #1") && hasController("Demo Controller");
			}
		});
	}

	static boolean hasController(String name) {
		for (int r = 0; r < Summary.interfaces.getRowCount(); r++)
			if (name.equals(Summary.interfaces.getValueAt(r, 1)))
				return true;
		return false;
	}
}
