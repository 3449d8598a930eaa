/*
 * Runs one SQL query at construction that sums stat values for each day, shift and product whose
 * time lies in the half-open range from start to end, and then hands the cached rows to
 * JasperReports. The report engine calls next() to move to a row and getFieldValue() for each
 * field of that row. Field names map to fixed column positions of the select list, so reordering
 * the query's columns means changing the indexes too. An unknown field name yields null.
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

final class ProductsDataSource implements JRDataSource {

	/**
	 * Resource name of the compiled report that Report loads from this package and fills from this
	 * source.
	 */
	public static final String JASPER = "ProductsReport.jasper";
	
	private final DateFormat report_df = new SimpleDateFormat("dd.MM.yyyy");
	private CashedResultSet set;
	
	public ProductsDataSource(String start, String end, int shiftNum) {
		
		String shiftString = "";
		// Zero means all shifts; otherwise, for example, 2 gives "and shift = 2 ", whose trailing
		// space keeps the following "group by" apart.
		if(shiftNum != 0) {
			shiftString = "and shift = " + shiftNum + ' ';
		}

		try {
			// Rows come back ordered by date, then shift, then product code.
			set = DataBase.querySelect(
					
					"select sumdate, shift, code, description, gost, sum(tmptable.value) from (" +
					"   select time, value, date(time) as sumdate, shift, code, description, gost" +
					"   from stat inner join products on stat.prod_id = products.id" +
					" ) as tmptable where" +
					"    time >= '" + start + "' " +
					"and      time < '" + end + "' " +
					shiftString +
					"group by sumdate, shift, code, description, gost " +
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
			// Column 1 is the day from date(time), shown as dd.MM.yyyy.
			return report_df.format(set.getTime(1));
			
		} else if("shift".equals(fieldName)) {
			return set.getInt(2);
			
		} else if("code".equals(fieldName)) {
			return set.getString(3);
			
		} else if("name".equals(fieldName)) {
			return set.getString(4);
			
		} else if("gost".equals(fieldName)) {
			return set.getString(5);
			
		} else if("value".equals(fieldName)) {
			// Column 6 is the summed value for the day, shift and product.
			return set.getDouble(6);
		}
		
		return null;
	}

}
