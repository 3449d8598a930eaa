package ru.norvolin.avts.monitor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import ru.norvolin.avts.monitor.test.TestCreateTable;

/**
 * Makes testDB in the working directory through TestCreateTable, once per JVM and before the first
 * use of Summary, and waits for what the program's timers and threads do.
 */
public final class Fixture {
	/** The props file put where TestCreateTable looks for it: the shift-table columns per counter type. */
	public static final String PROPS = "1,1\n1,2\n1,3\n4,1\n4,2\n4,3\n";

	private static boolean created = false;

	public static synchronized void createDatabase() throws IOException {
		if (created)
			return;
		new File("devices.emu").delete();
		new File("d:").mkdirs();
		write("d:/props.csv", PROPS);
		for (String t : new String[] { "products", "tools", "stat", "log", "params" })
			write("d:\\" + t + ".csv", "");
		new TestCreateTable().dispose();
		created = true;
	}

	public static void write(String name, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(name);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Polls the condition every 50 ms; fails after the given time. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The first component of that class under the container, a button only with that text. */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private Fixture() {
	}
}
