/*
 * Copies every row of a JDBC result set into memory, then lets callers walk the copy with a cursor
 * and 1-based typed getters.
 */
package ru.norvolin.avts.monitor.global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public final class CashedResultSet {
	private final ArrayList<Object[]> rows;
	private int cursor;

	public CashedResultSet(ResultSet resultSet) throws SQLException {
		rows = new ArrayList<Object[]>();
		// Starts before the first row, so the first next() moves to index 0.
		cursor = -1;

		while (resultSet.next()) {
			Object[] row = new Object[resultSet.getMetaData().getColumnCount()];

			for (int i = 0; i < row.length; i++) {
				// JDBC columns are 1-based, so column 1 is stored at index 0.
				row[i] = resultSet.getObject(i + 1);
			}

			rows.add(row);
		}
	}

	public final boolean next() {
		return ++cursor < rows.size();
	}

	public final int getInt(int pos) {
		// A cast, not a conversion: the stored object must already be an Integer, and a null
		// unboxes with a NullPointerException.
		return Integer.class.cast(rows.get(cursor)[pos - 1]);
	}

	public final String getString(int pos) {
		return String.class.cast(rows.get(cursor)[pos - 1]);
	}

	public final double getDouble(int pos) {
		return Double.class.cast(rows.get(cursor)[pos - 1]);
	}

	public final Date getTime(int pos) {
		return Date.class.cast(rows.get(cursor)[pos - 1]);
	}

	/**
	 * Counts all cached rows whatever the cursor position.
	 */
	public final int getSize() {
		return rows.size();
	}
}
