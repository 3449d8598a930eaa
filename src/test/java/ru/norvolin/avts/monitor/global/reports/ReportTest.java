/*
 * Fills the products and tools report designs from stat rows inserted by hand and compares their
 * CSV export with the expected text. The products and tools are made through the program's own
 * tables.
 */
package ru.norvolin.avts.monitor.global.reports;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Rows in stat over two days and two shifts (and one on the day after the range), filled into the
 * compiled designs by Report, as the Отчёты tab does.
 */
public class ReportTest {
	/**
	 * Ids of the two products and the two tools that the rows refer to.
	 */
	private static int pipe, wire, mill, press;

	@BeforeClass
	public static void rows() throws Exception {
		Fixture.createDatabase();
		pipe = Fixture.product("Т-1", "Труба", "ГОСТ 8732").id;
		wire = Fixture.product("П-2", "Проволока", "ГОСТ 3282").id;
		Summary.tools.add("Стан 1", 1);
		mill = Summary.tools.getToolAt(Summary.tools.getRowCount() - 1).id;
		Summary.tools.add("Пресс 2", 1);
		press = Summary.tools.getToolAt(Summary.tools.getRowCount() - 1).id;

		// First day, shift 1: the mill makes 10 + 5 of pipe and the press 2, so pipe totals 17;
		// shift 2 has 7 of wire.
		stat(mill, pipe, 1, 10, "2020-03-01 08:00:00");
		stat(mill, pipe, 1, 5, "2020-03-01 09:00:00");
		stat(press, pipe, 1, 2, "2020-03-01 09:00:00");
		stat(mill, wire, 2, 7, "2020-03-01 20:00:00");
		stat(mill, pipe, 1, 3, "2020-03-02 10:00:00");
		// This 100 on the last day of the range must appear in neither report.
		stat(mill, pipe, 1, 100, "2020-03-03 10:00:00");
	}

	private static void stat(int tool, int prod, int shift, double value, String time) throws Exception {
		DataBase.queryUpdate("INSERT INTO stat (tool_id, prod_id, shift, device_type, data_type, value, time) VALUES ("
				+ tool + ", " + prod + ", " + shift + ", 1, 255, " + value + ", '" + time + "')");
	}

	/**
	 * Closes any JasperViewer frames left showing, so windows do not pile up across tests.
	 */
	@After
	public void closeViewers() {
		for (Frame f : Frame.getFrames())
			if (f instanceof JasperViewer)
				f.dispose();
	}

	@Test
	public void productsReportSumsPerDayShiftAndProduct() throws Exception {
		// Shift 0 gives both shifts; the time of day in the range is dropped, so the 08:00 row of
		// the first day counts although the range starts at 13:45.
		assertEquals("Отчёт по продукции с 01.03.2020 по 03.03.2020\n"
				+ "Дата,Смена,Код продукции,Наименование,ГОСТ,Выработка\n"
				+ "01.03.2020,1,Т-1,Труба,ГОСТ 8732,17\n"
				+ "01.03.2020,2,П-2,Проволока,ГОСТ 3282,7\n"
				+ "02.03.2020,1,Т-1,Труба,ГОСТ 8732,3\n",
				csv(Report.BY_PRODUCTS, 0));
	}

	@Test
	public void toolsReportSumsPerDayToolAndShiftFilteredByShift() throws Exception {
		// Shift 1 leaves out the wire row; the mill's 10 and 5 on the first day sum to 15.
		assertEquals("Отчёт по станкам с 01.03.2020 по 03.03.2020\n"
				+ "Дата,Станки,Продукция,Смена,Выработка\n"
				+ "01.03.2020,Пресс 2,Т-1,1,2\n"
				+ "01.03.2020,Стан 1,Т-1,1,15\n"
				+ "02.03.2020,Стан 1,Т-1,1,3\n",
				csv(Report.BY_TOOLS, 1));
	}

	private static String csv(int type, int shift) throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Report report = new Report(df.parse("2020-03-01 13:45"), df.parse("2020-03-03 13:45"), type, shift);
		StringBuffer out = new StringBuffer();
		JRCsvExporter exporter = new JRCsvExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, report.jrPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, out);
		exporter.exportReport();
		// Strips the trailing commas and blank lines the CSV exporter leaves, so only filled cells
		// are compared.
		return out.toString().replaceAll(",+\n", "\n").replaceAll("\n+", "\n");
	}
}
