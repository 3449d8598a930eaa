/*
 * Exercises the emulation window for two counters on the demo controller. For counter 61, created
 * with type 1, the sensor button makes the screen move off c00000, and the p and c keys switch and
 * clear the displayed values. For counter 62, created with type 4, the p key changes the limit
 * field from C00600 to c00400. The motor button starts and stops a speed, and the relay icons
 * follow the speed against the limits. lit reads a relay's state from its icon.
 */
package ru.norvolin.avts.monitor.gui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.BCDCodec;
import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulationFactory;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;

public class EmulationFrameTest {
	/**
	 * The demo controller is looked up once, after the database exists, and is shared by both
	 * tests.
	 */
	private static EmulatedController ctrl;

	@BeforeClass
	public static void controller() throws Exception {
		Fixture.createDatabase();
		ctrl = (EmulatedController) Summary.network.findController("Demo Controller");
	}

	@Test
	public void id2KeysSwitchAndClearTheScreenAndTheSensorCounts() throws Exception {
		EmulationFrame frame = new EmulationFrame(ctrl, DeviceEmulationFactory.createDeviceEmulation(61, 1));
		final JTextField screen = Fixture.find(frame, JTextField.class, null);
		// The screen text is a mode letter followed by five digits, and counted below keeps only
		// the digits.
		assertEquals("c00000", screen.getText());

		JButton sensor = Fixture.find(frame, JButton.class, "Вкл/выкл оборудования");
		sensor.doClick();
		Fixture.waitFor("the length counted", 5000, new Callable<Boolean>() {
			public Boolean call() {
				return !screen.getText().equals("c00000");
			}
		});
		sensor.doClick();
		// The pause after stopping the sensor gives the count time to settle before it is read.
		Thread.sleep(600);
		String counted = screen.getText().substring(1);

		// Trace: p shows "0" plus the count, c clears that to 000000, and p again shows "c" plus
		// the original count, so clearing one mode leaves the other intact.
		Fixture.find(frame, JButton.class, "p").doClick();
		assertEquals("0" + counted, screen.getText());
		Fixture.find(frame, JButton.class, "c").doClick();
		assertEquals("000000", screen.getText());
		Fixture.find(frame, JButton.class, "p").doClick();
		assertEquals("c" + counted, screen.getText());
		frame.dispose();
	}

	@Test
	public void is1SensorStartsTheSpeedAndTheRelaysFollowTheLimits() throws Exception {
		DeviceEmulation emu = DeviceEmulationFactory.createDeviceEmulation(62, 4);
		EmulationFrame frame = new EmulationFrame(ctrl, emu);
		final JTextField speed = Fixture.find(frame, JTextField.class, null);
		JRadioButton high = Fixture.find(frame, JRadioButton.class, "Достигнут верхний предел");
		JRadioButton low = Fixture.find(frame, JRadioButton.class, "Достигнут нижний предел");
		assertEquals("000000", speed.getText());

		// The second text field in the window is the limit display.
		JTextField limit = Fixture.findAll(frame, JTextField.class).get(1);
		assertEquals("C00600", limit.getText());
		Fixture.find(frame, JButton.class, "p").doClick();
		assertEquals("c00400", limit.getText());

		Fixture.find(frame, JButton.class, "Вкл/выкл двигателя").doClick();
		Fixture.waitFor("the speed shown", 5000, new Callable<Boolean>() {
			public Boolean call() {
				return !speed.getText().equals("000000");
			}
		});
		assertTrue(!lit(low) && !lit(high));

		// the upper limit set to 100, below the speed of about 500
		emu.process(new DataEntry(3, BCDCodec.writeBCD(1000000, 5)));
		assertTrue(lit(high));
		assertTrue(!lit(low));

		Fixture.find(frame, JButton.class, "Вкл/выкл двигателя").doClick();
		// Stopping the motor zeroes the speed immediately, which lights the low-limit relay and
		// clears the high one.
		assertEquals("000000", speed.getText());
		assertTrue(lit(low));
		assertTrue(!lit(high));
		frame.dispose();
	}

	/**
	 * A relay counts as lit when its icon's description ends with "/on.gif"; an icon that is not
	 * an ImageIcon throws ClassCastException.
	 */
	private static boolean lit(JRadioButton relay) {
		return ((ImageIcon) relay.getIcon()).getDescription().endsWith("/on.gif");
	}
}
