/*
 * Static holder for one JDBC connection and one shared forward-only, read-only statement. open
 * picks a driver class and a URL prefix by the same index. Queries run through the shared
 * statement, and close releases both, shutting Derby down when it is embedded.
 */
package ru.norvolin.avts.monitor.global;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Класс для работы с базой данных.
 *
 */
public final class DataBase {
	/**
	 * These constants index drivers and protocols, so both arrays must keep this order.
	 */
	public static final int ODBC = 0;
	public static final int EMBEDED = 1;

	private static final String[] drivers = {
		"sun.jdbc.odbc.JdbcOdbcDriver",
		"org.apache.derby.jdbc.EmbeddedDriver"
	};

	private static final String[] protocols = {
		"jdbc:odbc:",
		"jdbc:derby:"
	};

	public static Connection jdbcConnection;
	private static int dbType;
	private static Statement stat;

	public static void open(
			int type, String url, String user, String password)
			throws ClassNotFoundException, SQLException {
		try {
			// Loading the class registers the driver with DriverManager; instantiation failures
			// are only printed, and the connection attempt still follows.
			Class.forName(drivers[type]).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		dbType = type;
		// For example, EMBEDED with url "testDB" connects to "jdbc:derby:testDB".
		jdbcConnection = DriverManager.getConnection(protocols[type] + url, user, password);
		stat = jdbcConnection.createStatement(
				ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Synchronized because every caller shares the one statement; returns the affected row count.
	 */
	public static synchronized int queryUpdate(String query) throws SQLException {
		return stat.executeUpdate(query);
	}

	public static synchronized CashedResultSet querySelect(String query) throws SQLException {
		// The rows are copied while the lock is held, since the statement's next execution closes
		// this result set.
		return new CashedResultSet(stat.executeQuery(query));
	}

	public static boolean close() {
		// Nothing to close when open failed before the statement was made.
		if (stat == null) {
			return false;
		}
		try {
			stat.close();
			jdbcConnection.close();
		} catch (SQLException e1) {
			return false;
		}

		// Only the embedded Derby engine needs an explicit shutdown.
		if (dbType == EMBEDED) {
			boolean gotSQLExc = false;
			try {
				DriverManager.getConnection("jdbc:derby:;shutdown=true");
			} catch (SQLException se) {
				// Derby signals a successful engine shutdown by throwing an SQLException, so
				// reaching this line is the normal outcome.
				gotSQLExc = true;
			}
			if (!gotSQLExc) {
				System.err.println("Database did not shut down normally");
				return false;
			}
		}

		return true;
	}

	private DataBase() { }
}
