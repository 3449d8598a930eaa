/*
 * Stores production rows in stat and speed rows in log for two tools and reads them back through
 * Summary.statistics as chart datasets. Each product gets its own series named by
 * Product.toString, and a period class with a step class choose the span and the bucket.
 */
package ru.norvolin.avts.monitor.global.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Production of an ИД-2 tool and speeds of an ИС-1 tool stored on 10.05.2021, read as the Графики
 * tab reads them.
 */
public class StatisticsTest {
	public static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static Product pipe, wire, tape;
	private static Tool mill, press;

	/** Stores the rows once a JVM; ChartFactoryTest draws them too. */
	@BeforeClass
	public static synchronized void rows() throws Exception {
		// A non-null mill means the rows are already stored, so a second caller does not insert
		// them twice.
		if (mill != null)
			return;
		Fixture.createDatabase();
		pipe = product("С-1", "Труба");
		wire = product("С-2", "Проволока");
		tape = product("С-3", "Лента");
		// Tools made in memory with fixed ids; the rows only need their ids and device types.
		mill = new Tool(901, "Стан 901", pipe, 1);
		press = new Tool(902, "Пресс 902", tape, 4);

		// The two 08:00 pipe rows add up to 7 in that hour.
		row("stat", mill, pipe, 255, 5, "2021-05-10 08:00:00");
		row("stat", mill, pipe, 255, 2, "2021-05-10 08:00:00");
		row("stat", mill, pipe, 255, 3, "2021-05-10 09:00:00");
		row("stat", mill, wire, 255, 4, "2021-05-10 10:00:00");
		// Stored on the next day, this 9 must not show in the day's series.
		row("stat", mill, pipe, 255, 9, "2021-05-11 08:00:00");
		// Five speeds of 50: three two seconds apart, then a pause of about five minutes, then two
		// more.
		for (String t : new String[] { "10:00:00", "10:00:02", "10:00:04", "10:05:00", "10:05:02" })
			row("log", press, tape, 1, 50, "2021-05-10 " + t);
	}

	public static Product product(String code, String name) {
		return Fixture.product(code, name, "");
	}

	public static void row(String table, Tool tool, Product prod, int dataType, double value, String time) throws Exception {
		DataBase.queryUpdate("INSERT INTO " + table + " (tool_id, prod_id, shift, device_type, data_type, value, time) VALUES ("
				+ tool.id + ", " + prod.id + ", 1, " + tool.getDeviceType() + ", " + dataType + ", " + value + ", '" + time + "')");
	}

	@Test
	public void productionOfADayByHoursHasOneSeriesAProduct() throws Exception {
		TimeSeriesCollection[] sets = Summary.statistics.getDatasets(mill, DF.parse("2021-05-10 13:00:00"), Day.class, Hour.class, 0);
		// One collection per product with rows that day, pipe then wire.
		assertEquals(2, sets.length);
		TimeSeries pipes = sets[0].getSeries("Труба (код: С-1)");
		TimeSeries wires = sets[1].getSeries("Проволока (код: С-2)");
		assertEquals(7.0, pipes.getValue(new Hour(8, new Day(10, 5, 2021))).doubleValue(), 0);
		assertEquals(3.0, pipes.getValue(new Hour(9, new Day(10, 5, 2021))).doubleValue(), 0);
		assertEquals(4.0, wires.getValue(new Hour(10, new Day(10, 5, 2021))).doubleValue(), 0);
		// Four items in all; the point at midnight that ends the day is 0, not the next day's 9.
		assertEquals(0.0, pipes.getValue(new Hour(0, new Day(11, 5, 2021))).doubleValue(), 0);
		assertEquals(4, pipes.getItemCount());
	}

	@Test
	public void speedOfADayHasAGapWhereReadingsStop() throws Exception {
		TimeSeriesCollection set = Summary.statistics.getDataset(press, DF.parse("2021-05-10 13:00:00"), Day.class, Millisecond.class, 0);
		assertEquals(1, set.getSeriesCount());
		TimeSeries speed = set.getSeries("Лента (код: С-3)");
		// Eight items for five readings, including a null item 1 ms after 10:00:04 that marks the
		// break.
		assertEquals(8, speed.getItemCount());
		Millisecond gap = new Millisecond(new Date(DF.parse("2021-05-10 10:00:04").getTime() + 1));
		assertEquals(4, speed.getIndex(gap));
		assertNull(speed.getValue(gap));
		// Items 3 and 5, on either side of the break, keep the reading of 50.
		assertEquals(50.0, speed.getValue(3).doubleValue(), 0);
		assertEquals(50.0, speed.getValue(5).doubleValue(), 0);

		speed = Summary.statistics.getDataset(press, DF.parse("2021-05-10 13:00:00"), Day.class, Hour.class, 0).getSeries(0);
		// Summed by hour, all five readings of 50 fall in hour 10: 5 × 50 = 250.
		assertEquals("the gap lies inside one hour", 250.0, speed.getValue(new Hour(10, new Day(10, 5, 2021))).doubleValue(), 0);
	}
}
