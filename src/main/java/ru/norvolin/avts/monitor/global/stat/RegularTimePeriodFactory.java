/*
 * Maps a JFreeChart period class to the matching time period and to a Swing spinner model. The
 * spinner's value is the start of the period that holds a date, and its step is that period's
 * calendar field, so getValue and getNextValue give half-open bounds. Year, Month, Day and Hour
 * are handled by name. Any other class falls back to Millisecond periods and hourly spinner steps.
 */
package ru.norvolin.avts.monitor.global.stat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SpinnerDateModel;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Year;

final class RegularTimePeriodFactory {
	
	/**
	 * Создание нулевой и конечной точки, соответствующей выбору
	 * @param timeClass тип выбранного диапазона
	 * @param date выбранное значение
	 * @return
	 */
	public static RegularTimePeriod createRegularTimePeriod(
			Class<? extends RegularTimePeriod> timeClass,
			Date date) {
		
		if (timeClass.equals(Year.class)) {
			return new Year(date);
			
		} else if (timeClass.equals(Month.class)) {
			return new Month(date);
			
		} else if (timeClass.equals(Day.class)) {	
			return new Day(date);
			
		} else if (timeClass.equals(Hour.class)) {
			return new Hour(date);
			
		} else {
			return new Millisecond(date);
		}
	}
	
	public static SpinnerDateModel createSpinnerDateModel(Class<? extends RegularTimePeriod> fieldClass, Date date) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		// Truncating to the hour first is shared by every branch; coarser classes then clear more
		// fields.
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		
		if (fieldClass.equals(Day.class)) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			return new SpinnerDateModel(c.getTime(), null,
					null, Calendar.DAY_OF_MONTH);
			
		} else if (fieldClass.equals(Month.class)) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			// For example, 15 Mar 10:20 becomes 1 Mar 00:00, and the next value is 1 Apr.
			c.set(Calendar.DATE, 1);
			return new SpinnerDateModel(c.getTime(), null,
					null, Calendar.MONTH);
			
		} else if (fieldClass.equals(Year.class)) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.DATE, 1);
			c.set(Calendar.MONTH, 0);
			return new SpinnerDateModel(c.getTime(), null,
					null, Calendar.YEAR);
		}
		
		// Hour and any other class truncate to the hour with an hourly step; for example, 14:37
		// gives 14:00, then 15:00.
		return new SpinnerDateModel(c.getTime(), null,
				null, Calendar.HOUR_OF_DAY);
	}
}
