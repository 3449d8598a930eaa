/*
 * Runs one SQL query at construction that sums stat values for each day, tool description, product
 * code and shift whose time lies in the half-open range from start to end, and then hands the
 * cached rows to JasperReports. The report engine calls next() to move to a row and
 * getFieldValue() for each field of that row. Field names map to fixed column positions, so the
 * select list and the indexes must change together. An unknown field name yields null.
 */
package ru.norvolin.avts.monitor.global.reports;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;

final class ToolsDataSource implements JRDataSource {

	public static final String JASPER = "ToolsReport.jasper";
	
	private final DateFormat report_df = new SimpleDateFormat("dd.MM.yyyy");
	private CashedResultSet set;
	
	public ToolsDataSource(String start, String end, int shiftNum) {
		
		String shiftString = "";
		// Zero means all shifts; any other number adds a filter with a trailing space before
		// "group by".
		if(shiftNum != 0) {
			shiftString = "and shift = " + shiftNum + ' ';
		}

		try {
			// The outer description is the tool's and code is the product's; rows are ordered by
			// date, tool, product.
			set = DataBase.querySelect(
					
					"select sumdate, description, code, shift, sum(tmptable.value) from (" +
					"   select time, value, date(time) as sumdate, tools.description, products.code, shift" +
					"   from stat inner join products on stat.prod_id = products.id " +
					"            inner join tools on stat.tool_id = tools.id" +
					" ) as tmptable where" +
					"    time >= '" + start + "' " +
					"and      time < '" + end + "' " +
					shiftString +
					"group by code, sumdate, description, shift " +
					"order by 1, 2, 3");
		} catch (SQLException e) {
			// Without its rows the report cannot be filled, so the failure goes on to Report.
			throw new IllegalStateException(e);
		}		
	}
	
	/* (non-Javadoc)
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	@Override
	public final boolean next() throws JRException {
		return set.next();
	}

	/* (non-Javadoc)
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
	 */
	@Override
	public final Object getFieldValue(JRField jrField) throws JRException {
		String fieldName = jrField.getName();
		
		if("date".equals(fieldName)) {
			return report_df.format(set.getTime(1));
			
		} else if("tool".equals(fieldName)) {
			// Column 2 is the tool description, not a product name.
			return set.getString(2);
			
		} else if("prod".equals(fieldName)) {
			return set.getString(3);
			
		} else if("shift".equals(fieldName)) {
			return set.getInt(4);
			
		} else if("value".equals(fieldName)) {
			// Column 5 is the summed value.
			return set.getDouble(5);
		}
		
		return null;
	}

}
