package ru.norvolin.avts.monitor.global.stat;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeriesCollection;

import ru.norvolin.avts.monitor.datatypes.Tool;

/**
 * Данный класс является singleton'ом и выставляет данные согласно
 * переданным параметрам.
 * 
 */
public final class Statistics {

	// singleton
	private static final Statistics instance = new Statistics();

	private Statistics() {
	}

	public static Statistics getInstance() {
		return instance;
	}
	
	/** 
	 * Возвращает dataset
	 * @param tool станок
	 * @param date выбранное значение
	 * @param periodClass тип диапазона выборки
	 * @param fieldClass тип диапазона, соответствующий нулевой и конечной точке графика 
	 * @param shift смена 0 — все смены, 1 — первая смена и т.д.
	 * @return
	 */	
	public final TimeSeriesCollection getDataset(Tool tool, Date date,
			Class<? extends RegularTimePeriod> periodClass,
			Class<? extends RegularTimePeriod> fieldClass,
			int shift) {
		
		// Device type 0 means no device, so no query is run.
		int type = tool.getDeviceType();
		
		TimeSeriesCollection c;
		
		if (type != 0) {
			// Uses the log table with everything in one collection and null gaps; only element 0
			// exists, since splitSeries is false.
			c = PeriodicDataProvider.getDatasets("log", tool, date, periodClass, fieldClass, shift, false, true)[0];
		} else { // нет устройства — пустой набор данных
			c = new TimeSeriesCollection();
		}
		
		return c;
	}
	
	/** 
	 * Возвращает массив dataset'ов для отображения в composite-plot'е или
	 * просто одного (для периодичной информации)
	 * @param tool станок
	 * @param date выбранное значение
	 * @param periodClass тип диапазона выборки
	 * @param fieldClass тип диапазона, соответствующий нулевой и конечной точке графика
	 * @param shift смена 0 — все смены, 1 — первая смена и т.д.
	 * @return
	 */	
	public final TimeSeriesCollection[] getDatasets(Tool tool, Date date,
			Class<? extends RegularTimePeriod> periodClass,
			Class<? extends RegularTimePeriod> fieldClass,
			int shift) {
		
		int type = tool.getDeviceType();
		
		if (type != 0) {
			// Uses the stat table, one collection per product and zero-filled ends; the array is
			// never empty here.
			return PeriodicDataProvider.getDatasets("stat", tool, date, periodClass, fieldClass, shift, true, false);
		}
		
		// An empty array, not null, so callers can always iterate over the result.
		return new TimeSeriesCollection[0];
	}
}
