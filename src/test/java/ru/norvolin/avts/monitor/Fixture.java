package ru.norvolin.avts.monitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Assert;

import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.global.tables.WorkTable;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulation;
import ru.norvolin.avts.monitor.network.emulated.DeviceEmulationFactory;
import ru.norvolin.avts.monitor.network.emulated.EmulatedController;
import ru.norvolin.avts.monitor.test.TestCreateTable;

/**
 * Makes testDB in the working directory through TestCreateTable, once per JVM and before the first
 * use of Summary, and waits for what the program's timers and threads do.
 */
public final class Fixture {
	/** The props file put where TestCreateTable looks for it: the shift-table columns per counter type. */
	public static final String PROPS = "1,1\n1,2\n1,3\n4,1\n4,2\n4,3\n";

	/**
	 * Set only after the database is built, so a build that throws is tried again on the next
	 * call.
	 */
	private static boolean created = false;

	public static synchronized void createDatabase() throws IOException {
		if (created)
			return;
		// Starts without emulated counters kept by an earlier run.
		new File("devices.emu").delete();
		// TestCreateTable reads its CSV files from d:, so the directory must exist before they are
		// written.
		new File("d:").mkdirs();
		write("d:/props.csv", PROPS);
		for (String t : new String[] { "products", "tools", "stat", "log", "params" })
			write("d:\\" + t + ".csv", "");
		// TestCreateTable is wanted only for what its constructor does, so it is disposed at once.
		new TestCreateTable().dispose();
		created = true;
	}

	public static void write(String name, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(name);
		// Written as UTF-8, whatever the platform default is.
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Polls the condition every 50 ms; fails after the given time. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		// The deadline is checked only after a false answer, so the condition is always tried at
		// least once. A slow call can overrun the time by its own length plus 50 ms.
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The first column of the first row as a number, 0 when there is none or it is null. */
	public static double number(String sql) throws SQLException {
		ResultSet r = DataBase.jdbcConnection.createStatement().executeQuery(sql);
		// getDouble gives 0 for SQL NULL, so a SUM over no rows also reads as 0.
		return r.next() ? r.getDouble(1) : 0;
	}

	/** An emulated counter on the Demo Controller, as the Демо tab adds it. */
	public static DeviceEmulation emulate(int id, int type) {
		DeviceEmulation emu = DeviceEmulationFactory.createDeviceEmulation(id, type);
		((EmulatedController) Summary.network.findController("Demo Controller")).addEmulation(emu);
		return emu;
	}

	/** A new product, added as the Продукция tab adds it. */
	public static Product product(String code, String name, String gost) {
		Assert.assertTrue(Summary.products.add(code, name, gost));
		// The new product is taken from the last row, which holds only while add appends.
		return Summary.products.getProducts().get(Summary.products.getRowCount() - 1);
	}

	/** Waits until the counter answers the polls. */
	public static void waitOnline(final Device device) throws Exception {
		waitFor(device + " online", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return device.getStatus() == Device.Status.ONLINE;
			}
		});
	}

	/** A tool switched on with that counter and a product of its own, as the Станки tab does it. */
	public static Tool enabledTool(String name, Device device) {
		// The product code is the tool name, so each tool name gives its own product.
		Product product = product(name, "Продукция " + name, "");
		Summary.tools.add(name, device.getType());
		int row = Summary.tools.getRowCount() - 1;
		// Columns 1, 2 and 3 are the counter, the product and the switch. The counter and the
		// product are set before the switch is turned on.
		Summary.tools.setValueAt(device, row, 1);
		Summary.tools.setValueAt(product, row, 2);
		Summary.tools.setValueAt(Boolean.TRUE, row, 3);
		// The cell edit alone is not relied on to put the tool into a shift table; it is added
		// here.
		WorkTable.add(Summary.tools.getToolAt(row));
		return Summary.tools.getToolAt(row);
	}

	/** The components of that class under the container, in the order they were added. */
	public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a component comes before the ones it contains, and all of those before its
		// next sibling.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** The first component of that class under the container, a button only with that text. */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (T c : findAll(container, type))
			if (text == null || text.equals(((AbstractButton) c).getText()))
				return c;
		return null;
	}

	/** The first row whose cell in that column shows the text, or -1. */
	public static int rowOf(TableModel table, int column, String text) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (text.equals(table.getValueAt(r, column)))
				return r;
		return -1;
	}

	/** The showing window with that title, or null. */
	public static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return f;
		return null;
	}

	/**
	 * Runs the action and closes the message dialogs it shows, on the event thread once they are up;
	 * gives the first one's message, or null.
	 */
	public static String dialog(Runnable action) throws InterruptedException {
		// Written by the closer thread and read only after join, which makes the write visible
		// here.
		final String[] message = new String[1];
		final AtomicBoolean done = new AtomicBoolean(false);
		Thread closer = new Thread() {
			@Override
			public void run() {
				try {
					while (!done.get()) {
						// Windows are looked over every 100 ms, so the action can block on a modal
						// dialog until the next round closes it.
						Thread.sleep(100);
						for (final Window w : Window.getWindows()) {
							// Windows that are not showing are skipped, so a dialog already
							// disposed is not closed twice.
							JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
							if (pane != null) {
								if (message[0] == null)
									message[0] = String.valueOf(pane.getMessage());
								// dispose runs on the event thread. invokeAndWait waits for it, so
								// the next round does not see the same window showing.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										w.dispose();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		closer.start();
		try {
			action.run();
		} finally {
			// Stopped even when the action throws. join lets the round in progress finish before
			// the message is read.
			done.set(true);
			closer.join();
		}
		return message[0];
	}

	private Fixture() {
	}
}
