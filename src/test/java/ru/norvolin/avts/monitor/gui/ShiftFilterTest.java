/*
 * Checks that the charts and reports panels refuse a shift number that is 0 or a word, showing the
 * same error dialog in both cases. press runs inside Fixture.dialog: it picks the by-shift radio
 * button, types the shift into the plain text fields and clicks the named button, then returns the
 * dialog text.
 */
package ru.norvolin.avts.monitor.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;

/**
 * The shift number of the Графики and Отчёты tabs.
 */
public class ShiftFilterTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void chartsAndReportsRefuseAShiftThatIsNotANumberAboveZero() throws Exception {
		assertEquals("Номер смены должен быть числом > 0", press(new ChartsPanel(), "0", "Вывести график"));
		assertEquals("Номер смены должен быть числом > 0", press(new ReportPanel(), "вторая", "Вывести отчёт"));
	}

	/**
	 * Returns whatever text Fixture.dialog captures from the dialog raised by the click.
	 */
	private static String press(final JPanel panel, final String shift, final String button) throws InterruptedException {
		return Fixture.dialog(new Runnable() {
			public void run() {
				Fixture.find(panel, JRadioButton.class, "по номеру смены").doClick();
				for (JTextField field : Fixture.findAll(panel, JTextField.class))
					if (field.getClass() == JTextField.class)
						field.setText(shift);
				Fixture.find(panel, JButton.class, button).doClick();
			}
		});
	}
}
