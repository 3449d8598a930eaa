/*
 * Checks binding a counter and a product to a tool through the tools table model, switching it on
 * from the tools panel, and that a database failure while binding leaves the tool unbound.
 */
package ru.norvolin.avts.monitor.global.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.ToolsPanel;

public class ToolsTableTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void toolWithCounterAndProductIsSwitchedOnIntoTheShiftTable() throws Exception {
		Summary.tools.add("Волочильный стан", 1);
		try {
			// A used name is refused even with another device type.
			Summary.tools.add("Волочильный стан", 4);
			fail("a used name is refused");
		} catch (IllegalArgumentException e) {
		}
		// The failed add left no row, so the last row is the first tool.
		final int row = Summary.tools.getRowCount() - 1;
		final Tool tool = Summary.tools.getToolAt(row);
		assertEquals("Волочильный стан", tool.getDescription());

		DeviceEntry entry = new DeviceEntry(31, 1);
		Device device = Summary.devices.getDevice(entry);
		Summary.tools.setValueAt(device, row, 1);
		// A new but equal DeviceEntry finds the tool, since entries compare by id and type.
		assertSame(tool, Summary.tools.lookupByDevice(entry));

		Product product = Fixture.product("ВС-1", "Проволока", "ГОСТ 3282");
		Summary.tools.setValueAt(product, row, 2);

		ToolsPanel panel = new ToolsPanel();
		// Selects the row and clicks the button, as a user does on the Станки tab.
		Fixture.find(panel, JTable.class, null).setRowSelectionInterval(row, row);
		Fixture.find(panel, JButton.class, "Включить станок").doClick();

		assertTrue(tool.isEnabled());
		CashedResultSet r = DataBase.querySelect("SELECT enabled, device_serial, product_id FROM tools WHERE id = " + tool.id);
		assertTrue(r.next());
		// The database row holds the switch, counter number 31 and the product id.
		assertEquals(1, r.getInt(1));
		assertEquals(31, r.getInt(2));
		assertEquals(product.id, r.getInt(3));
		assertTrue("the tool is in a shift table", inWorkTable(tool));
	}

	@Test
	public void counterRefusedByTheDatabaseStaysUnbound() throws Exception {
		Summary.tools.add("Стан 32", 1);
		final int row = Summary.tools.getRowCount() - 1;
		final DeviceEntry entry = new DeviceEntry(32, 1);
		// Renaming the table away makes the binding's update fail.
		DataBase.queryUpdate("RENAME TABLE tools TO tools_away");
		try {
			// Fixture.dialog closes the error dialog and returns its message.
			assertEquals("Ошибка базы данных", Fixture.dialog(new Runnable() {
				public void run() {
					Summary.tools.setValueAt(Summary.devices.getDevice(entry), row, 1);
				}
			}));
		} finally {
			// Renamed back in finally so the other tests keep the table.
			DataBase.queryUpdate("RENAME TABLE tools_away TO tools");
		}
		// Neither the tool nor the device lookup keeps the refused counter.
		assertNull(Summary.tools.getToolAt(row).getDevice());
		assertNull(Summary.tools.lookupByDevice(entry));
	}

	static boolean inWorkTable(Tool tool) {
		// Column 0 of every shift table is searched for the tool's toString text.
		for (WorkTable table : WorkTable.getWorkTables())
			if (Fixture.rowOf(table, 0, tool.toString()) >= 0)
				return true;
		return false;
	}
}
