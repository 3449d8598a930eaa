/*
 * Keeps settings in a Properties table loaded from an XML properties file at construction. The
 * table is written back to the same file only by close(), so setString changes live in memory
 * until then. A missing or unreadable file leaves the table empty, and getString then throws
 * SQLException for every name.
 */
package ru.norvolin.avts.monitor.global.settings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

public final class SettingsXML extends Settings {

	private final Properties prop = new Properties();
	private final String fileName;
	
	public SettingsXML(String fileName) {
		this.fileName = fileName;
		try {
			prop.loadFromXML(new FileInputStream(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void close() {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				prop.storeToXML(fos, null);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final String getString(String name) throws SQLException {
		String result = prop.getProperty(name);
		if(result == null)
			throw new SQLException("null");
		else return result;
	}

	@Override
	public final void setString(String name, String value) {
		prop.setProperty(name, value);
	}

}
