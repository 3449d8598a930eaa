/*
 * Builds JFreeChart time series of summed readings for one tool and device type from the table
 * named by base, with one series per product. It first fixes a half-open range: either the
 * periodClass period around date, or the span from the earliest to the latest reading, widened to
 * fieldClass periods. It then lists the distinct products, fetches each product's rows in time
 * order and adds their values into fieldClass buckets. Each series starts with a point at
 * startDate and ends with one at endDate. splitSeries gives each series its own collection instead
 * of one shared collection, and placeNulls uses null instead of 0.0 for those points and adds null
 * gap markers.
 */
package ru.norvolin.avts.monitor.global.stat;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SpinnerDateModel;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

final class PeriodicDataProvider {
		
	public static TimeSeriesCollection[] getDatasets(String base, Tool tool, Date date, Class<? extends RegularTimePeriod> periodClass,
			Class<? extends RegularTimePeriod> fieldClass, int shift, boolean splitSeries, boolean placeNulls) {
		
		Date startDate = null;
		Date endDate = null;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String shiftString = ""; // смена. 0 = не разбивать по сменам
		
		int toolId = tool.id;
		int deviceType = tool.getDeviceType();
		
		// A shift of 0 adds no filter; the same filter string goes into every query below.
		if (shift != 0) {
			shiftString = " AND shift = " + shift;
		}
		
		if (periodClass != null) {
			SpinnerDateModel sdm =
				RegularTimePeriodFactory.createSpinnerDateModel(periodClass,
						date);
			
				// The value is the start of the period containing date, and getNextValue is one
				// period later. For example, with Month and 15 Mar 10:20, the range runs from 1
				// Mar 00:00 to 1 Apr 00:00.
				startDate = (Date) sdm.getValue();
				endDate = (Date) sdm.getNextValue();
				
		} else {			
			try {
				// Without a period, the range starts at the fieldClass period that holds the
				// earliest reading.
				CashedResultSet s = DataBase.querySelect("SELECT MIN(time) FROM " + base + " WHERE tool_id = " + toolId + " AND device_type = " + deviceType + shiftString);
				if(s.next()){
					Date minTime = s.getTime(1);
					if(minTime != null) {
						SpinnerDateModel sdm =
							RegularTimePeriodFactory.createSpinnerDateModel(fieldClass, minTime);
						startDate = (Date)sdm.getValue();
						
					} else {
						startDate = new Date(0); // 01.01.1970
					}
				}
				
				s = DataBase.querySelect("SELECT MAX(time) FROM " + base + " WHERE tool_id = " + toolId + " AND device_type = " + deviceType + shiftString);
				if(s.next()){
					Date maxTime = s.getTime(1);
					if(maxTime != null) {
						SpinnerDateModel sdm =
							RegularTimePeriodFactory.createSpinnerDateModel(fieldClass, maxTime);
						// The end is the start of the period after the latest reading, so that
						// reading's period stays inside the exclusive end. With no readings, the
						// end is the current time.
						endDate = (Date)sdm.getNextValue();
						
					} else {
						endDate = new Date();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}// else
		
		CashedResultSet prod = null;	// продукция -- prod_id
		try {			
			
			if (periodClass != null) {
				prod = DataBase.querySelect(
							"SELECT DISTINCT prod_id FROM " + base + 
							" WHERE (time >= '" + df.format(startDate) + "')" + 
							" AND (time < '" + df.format(endDate) + "')"
							+ " AND tool_id = " + toolId +
							" AND device_type = " + deviceType + 
							shiftString);
				
			} else {			
				// In all-time mode products are not filtered by time, which matches the whole span
				// found above.
				prod = DataBase.querySelect(
						"SELECT DISTINCT prod_id FROM " + base +
						" WHERE tool_id = " + toolId +
						" AND device_type = " + deviceType + 
						shiftString);				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			
		TimeSeriesCollection[] datasets;

		if(splitSeries) {
			int size = prod.getSize();
			// One collection slot per product row, but at least one, so the no-product case below
			// still has a slot.
			datasets = new TimeSeriesCollection[Math.max(size, 1)];			
			
		} else {
			datasets = new TimeSeriesCollection[1];
			datasets[0] = new TimeSeriesCollection();
		}
		
		int curDataset = 0; // индекс текущего датасета, для комбинированного случая (последовательное рисование графиков)
		int prodCount = 0; // счётчик продукции
		
		try {
			while (prod.next()) {
				CashedResultSet r;
				prodCount++;

				// The product id is placed straight into the per-product queries.
				String prodId = Integer.toString(prod.getInt(1));

				if (periodClass != null) {
					// dataset из указанного диапазона
					r = DataBase
							.querySelect("SELECT time, value FROM " + base
									+ " WHERE (time >= '"
									+ df.format(startDate) + "') "
									+ " AND (time < '"
							+ df.format(endDate) + "') "
							+ " AND prod_id = "
							+ prodId
							+ " AND tool_id = "
							+ toolId
							+ " AND device_type = "
							+ deviceType
							+ shiftString
							+ " ORDER BY time");
				
				} else {
			
					// За всё время
					r = DataBase.querySelect("SELECT time, value FROM " + base
							+ " WHERE prod_id = " + prodId + " AND tool_id = "
							+ toolId
							+ " AND device_type = " + deviceType + shiftString
							+ " ORDER BY time");
				}

				CashedResultSet names = DataBase
						.querySelect("SELECT code, description FROM products WHERE id = "
								+ prodId);

				String prodName = "";
				// The series is named "description (код: code)", or stays empty when the id has no
				// products row.
				if (names.next()) {
					prodName = names.getString(2)
							+ " (код: " + names.getString(1) + ')';
				}
				
				TimeSeries s1 = new TimeSeries(prodName, fieldClass);
												 
				if(!placeNulls)
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, startDate),
						   0.0);
				else s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, startDate),
							null);
			
				
				// Zero marks that no reading has been seen yet, so the first reading never opens a
				// gap.
				long prev = 0;
				
				while (r.next()) {
					Date curDate = r.getTime(1);
					
					if(placeNulls) {
						long cur = curDate.getTime();

						//FIXME
						/**
						 * Проверка, чтобы не рисовать графики для точек, 
						 * принадлежащих разным диапазонам datetime.
						 * 
						 * согласно документации, eсли добавить RegularTimePeriod null, то он будет заменен
						 * на Millisecond, но это не так - результат непредсказуем...
						 * вроде, setNotify на null помогает, но на 0.0 - ещё больше нагрузка на мозг.
						 */
						if (prev != 0
								&& cur > prev
										+ (Summary.processor.getUpdateDataInterval() * 3)) {
							// A jump of more than three update intervals between consecutive
							// readings counts as a gap. For example, with an interval of 60000 any
							// step over 180000 ms puts a null just after the previous reading.
							RegularTimePeriod gap = RegularTimePeriodFactory
													.createRegularTimePeriod(
															fieldClass,
															new Date(prev + 1));
							// With a coarse fieldClass (Day, Hour) the previous reading's period
							// usually holds this moment already; the gap then lies inside one
							// period and no null marker is placed.
							if (s1.getIndex(gap) < 0)
								s1.add(gap, null);
						}

						prev = cur;
					}
			
					// Readings in the same fieldClass period are summed into one point. For
					// example, with Hour, 2.0 at 10:05 and 3.0 at 10:40 give 5.0 at 10:00, and a
					// null gap marker there counts as 0.
					RegularTimePeriod p = RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, curDate);
					Double value = (Double) s1.getValue(p);
					if (value == null) value = 0.;
					s1.addOrUpdate(p, value + r.getDouble(2));
				}
				
				if(!placeNulls)
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, endDate), 0.0);
				else s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, endDate), null);
				
				if(splitSeries) // создаём новый TimeSeriesCollection
					datasets[curDataset] = new TimeSeriesCollection();
				
				datasets[curDataset].addSeries(s1);
				datasets[curDataset].setDomainIsPointsInTime(true);
								
				// Without splitting, curDataset stays 0 and every series goes into the one shared
				// collection.
				if(splitSeries)
					curDataset++;
			}
			
			// продукции нет. создаём пустой набор данных, чтобы отобразить оси
			if(prodCount == 0) {
				// With no products, a series named after the tool's product, with only the start
				// and end points, keeps the axes spanning the range.
				TimeSeries s1 = new TimeSeries(tool.getProduct().toString(), fieldClass);
				
				if(!placeNulls) {
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, startDate), 0.0);
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, endDate), 0.0);
					
				} else {
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, startDate), null);
					s1.add(RegularTimePeriodFactory.createRegularTimePeriod(fieldClass, endDate), null);					
				}

				if(splitSeries)
					datasets[curDataset] = new TimeSeriesCollection();
				
				datasets[curDataset].addSeries(s1);
				datasets[curDataset].setDomainIsPointsInTime(true);				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();			
		} catch (NullPointerException e) {}

		return datasets;
	}
	
}
