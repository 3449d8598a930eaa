package ru.norvolin.avts.monitor.global.reports;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Класс, содержащий отчёт для отображения на экране
 *
 */
public final class Report {

	
	
	JasperPrint jrPrint = null;
	
	
	/**
	 * Отчёт по продукции
	 */
	public static final int BY_PRODUCTS = 1;
	
	/**
	 * Отчёт по станкам
	 */
	public static final int BY_TOOLS = 2;
	
	/**
	 * Конструктор типизированного отчёта
	 * @param startDate дата начала отчёта
	 * @param endDate дата окончания отчёта (не включительно)
	 * 
	 * @param reportType <br/>
	 * типы отчётов: <br/>
	 * Report.BY_PRODUCTS - отчёт по продукции <br/>
	 * Report.BY_TOOLS - отчёт по станкам <br/>
	 * 
	 * @param shiftNum смена: <br/>
	 * 0 - без разбивки по сменам <br/>
	 * 1 - первая смена <br/>
	 * 2 - вторая смена
	 */
	public Report(Date startDate, Date endDate, int reportType, int shiftNum) {

		// The time part is fixed at midnight, so a report always covers whole days and the end day
		// itself is excluded.
		DateFormat sql_df = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		DateFormat report_df = new SimpleDateFormat("dd.MM.yyyy");

		String	start = sql_df.format(startDate),
				end = sql_df.format(endDate);

		try {
			JasperReport jrReport;
			HashMap<String, String> params = new HashMap<String, String>();
			
			// Column titles are passed in as report parameters, so the compiled .jasper files hold
			// no captions of their own.
			params.put("DateTitle", "Дата");
			params.put("ValueTitle", "Выработка");
			params.put("ShiftTitle", "Смена");
			
			switch (reportType) {

			case BY_PRODUCTS:
				
				// The .jasper resource is a serialized JasperReport and is looked up next to this
				// class in the same package.
				jrReport = load(ProductsDataSource.JASPER);
				
				params.put("CodeTitle", "Код продукции");
				params.put("NameTitle", "Наименование");
				params.put("GostTitle", "ГОСТ");
				// The title shows endDate as given, although rows from that day are not included.
				params.put("ReportTitle", "Отчёт по продукции с " + report_df.format(startDate) + " по " + report_df.format(endDate));
				
				jrPrint = JasperFillManager.fillReport(jrReport, params,
							new ProductsDataSource(start, end, shiftNum));
				break;

			case BY_TOOLS:
				
				jrReport = load(ToolsDataSource.JASPER);
				
				params.put("ToolTitle", "Станки");				
				params.put("ProdTitle", "Продукция");
				params.put("ReportTitle", "Отчёт по станкам с " + report_df.format(startDate) + " по " + report_df.format(endDate));
				
				jrPrint = JasperFillManager.fillReport(jrReport, params,
							new ToolsDataSource(start, end, shiftNum));
				break;

			// For an unknown report type jrPrint stays null, and the call below then fails and
			// lands in the catch.
			default:
				break;
			}// switch

			
			// The false flag means closing the viewer does not exit the application.
			JasperViewer.viewReport(jrPrint, false);
			
		} catch (Exception e) {
			// Every failure, including a missing resource or a fill error, is printed and shown.
			e.printStackTrace();			
			JOptionPane.showMessageDialog(null, "Невозможно создать отчёт", "Ошибка", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Reads a compiled report lying next to this class and closes its stream.
	 */
	private JasperReport load(String resource) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(this.getClass().getResourceAsStream(resource));
		try {
			return (JasperReport) in.readObject();
		} finally {
			in.close();
		}
	}
	
}
