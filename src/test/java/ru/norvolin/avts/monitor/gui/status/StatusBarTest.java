/*
 * Builds status bars the way the main form does and waits until each monitor has filled its field.
 * Each monitor receives the bar and a field index. The first test reads the fields back as labels
 * by index: network state at 0, number of unattached counters at 1, and clock and date at 2. The
 * second test checks the memory progress bar.
 */
package ru.norvolin.avts.monitor.gui.status;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;

public class StatusBarTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void mainFormBarShowsNetworkFreeCountersAndClock() throws Exception {
		StatusBar bar = new StatusBar(3);
		new StatusNetMonitor(bar, 0);
		new StatusCountersMonitor(bar, 1);
		new StatusClock(bar, 2);
		// The labels are read by index, so the wait relies on findAll returning them in the order
		// of the field indexes given to the monitors.
		final List<JLabel> fields = Fixture.findAll(bar, JLabel.class);
		Fixture.waitFor("the network state, the free counters and the clock", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Needs BUSLIGHT in red for the module, a number of unattached counters, and a
				// clock such as " 12:05:09  10.05.2021 " with two spaces between the time and the
				// date.
				return fields.get(0).getText().contains("USB/CAN Module #1: <FONT COLOR=\"red\">BUSLIGHT")
						&& fields.get(1).getText().matches(" Неподключенных счётчиков: \\d+")
						&& fields.get(2).getText().matches(" \\d\\d:\\d\\d:\\d\\d  \\d\\d\\.\\d\\d\\.\\d{4} ");
			}
		});
	}

	@Test
	public void memoryMonitorFillsItsField() throws Exception {
		StatusBar bar = new StatusBar(1);
		new StatusMemoryMonitor(bar, 0);
		final JProgressBar memory = Fixture.find(bar, JProgressBar.class, null);
		Fixture.waitFor("the memory in use", 5000, new Callable<Boolean>() {
			public Boolean call() {
				// Passes once the bar reads "Занято памяти: NМ из NМ" and its value is above zero.
				return memory.getString().matches("Занято памяти: \\d+М из \\d+М") && memory.getValue() > 0;
			}
		});
	}
}
