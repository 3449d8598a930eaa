/*
 * Creates the test database and checks that the seven tables can be queried and that
 * showproperties holds exactly the pairs in Fixture.PROPS. Each row is appended as
 * "device_type,property" plus a newline, in the order the query returns them, so the comparison
 * also depends on row order.
 */
package ru.norvolin.avts.monitor.test;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;

public class TestCreateTableTest {
	@Test
	public void createsTheSevenTablesAndImportsTheProps() throws Exception {
		Fixture.createDatabase();
		Connection c = DriverManager.getConnection("jdbc:derby:testDB");
		try {
			// SELECT * on each table only proves the table exists, because a missing table makes
			// executeQuery throw SQLException.
			for (String table : new String[] { "log", "products", "showproperties", "stat", "tools", "params", "store" })
				c.createStatement().executeQuery("SELECT * FROM " + table).close();

			ResultSet r = c.createStatement().executeQuery("SELECT device_type, property FROM showproperties");
			StringBuilder imported = new StringBuilder();
			while (r.next())
				imported.append(r.getInt(1)).append(',').append(r.getInt(2)).append('\n');
			assertEquals(Fixture.PROPS, imported.toString());
		} finally {
			// The connection is closed even when an assertion fails.
			c.close();
		}
	}
}
