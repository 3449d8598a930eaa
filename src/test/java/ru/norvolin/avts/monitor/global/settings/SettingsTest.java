/*
 * Checks that database and XML settings give back stored values and throw SQLException for names
 * never set.
 */
package ru.norvolin.avts.monitor.global.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.SQLException;

import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.global.Summary;

public class SettingsTest {
	@Test
	public void databaseSettingsGiveBackWhatWasSetAndRefuseMissingNames() throws Exception {
		Fixture.createDatabase();
		Settings settings = Summary.settings;
		settings.setInt("datainterval", 1500);
		// Setting a name twice keeps the last value, 2500.
		settings.setInt("datainterval", 2500);
		// The apostrophe must come back unchanged.
		settings.setString("lookandfeel", "it's plain");
		assertEquals(2500, settings.getInt("datainterval"));
		assertEquals("it's plain", settings.getString("lookandfeel"));
		try {
			settings.getString("no such setting");
			fail("a missing name throws");
		} catch (SQLException e) {
		}
	}

	@Test
	public void xmlSettingsKeepTheirValuesThroughClose() throws Exception {
		File file = File.createTempFile("settings", ".xml");
		// The temp file is removed so SettingsXML starts with no file at that path.
		file.delete();
		SettingsXML settings = new SettingsXML(file.getPath());
		settings.setDouble("v_lower", 12.5);
		settings.setString("name", "Смена");
		settings.close();

		// A fresh SettingsXML on the same path reads back what close wrote.
		SettingsXML again = new SettingsXML(file.getPath());
		assertEquals(12.5, again.getDouble("v_lower"), 0);
		assertEquals("Смена", again.getString("name"));
		try {
			// v_upper was never set, so this throws like the database version.
			again.getString("v_upper");
			fail("a missing name throws");
		} catch (SQLException e) {
		}
		file.delete();
	}
}
