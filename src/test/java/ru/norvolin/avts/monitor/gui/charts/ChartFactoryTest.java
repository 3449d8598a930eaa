/*
 * Checks ChartFactory and the charts panel against rows stored by StatisticsTest.rows. A tool
 * built with a null product and a final argument of 1 gets an ID2Chart with one tab per product in
 * its data. A tool on an IS1 counter gets an IS1Chart holding one stored series. That series grows
 * with live speeds, changes only on the event thread, and stops growing once its frame is
 * disposed. The charts panel replaces its placeholder with the built chart, and every change to
 * its split pane happens on the event thread.
 */
package ru.norvolin.avts.monitor.gui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.IS1.IS1;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.global.stat.StatisticsTest;
import ru.norvolin.avts.monitor.gui.ChartsPanel;

public class ChartFactoryTest {
	@BeforeClass
	public static void rows() throws Exception {
		StatisticsTest.rows();
	}

	@Test
	public void id2ToolGetsABarChartTabAProduct() throws Exception {
		Object chart = ChartFactory.createChart(new Tool(901, "Стан 901", null, 1),
				StatisticsTest.DF.parse("2021-05-10 13:00:00"), Day.class, Hour.class, 0);
		assertTrue(chart instanceof ID2Chart);
		JTabbedPane tabs = Fixture.find((ID2Chart) chart, JTabbedPane.class, null);
		assertEquals(2, tabs.getTabCount());
		// The tab titles and their order come from the product rows that StatisticsTest.rows
		// stored for tool 901.
		assertEquals("Труба (код: С-1)", tabs.getTitleAt(0));
		assertEquals("Проволока (код: С-2)", tabs.getTitleAt(1));
	}

	@Test
	public void is1ToolGetsALiveSpeedChartWithoutAPeriod() throws Exception {
		// The emulated counter gets an impulse, and a log row stamped 60 s ago gives the tool
		// stored data before it goes online and is enabled.
		Fixture.emulate(85, IS1.type).sensorImpulse();
		Device device = Summary.devices.getDevice(new DeviceEntry(85, IS1.type));
		Product product = StatisticsTest.product("С-85", "Прокат");
		Tool tool = new Tool(985, "Пресс 985", product, device);
		StatisticsTest.row("log", tool, product, 1, 400, StatisticsTest.DF.format(new Date(System.currentTimeMillis() - 60000)));
		Fixture.waitOnline(device);
		tool.setEnabled(true);

		// The period argument is null here, and a new Date with Millisecond.class asks for the
		// live chart.
		Object chart = ChartFactory.createChart(tool, new Date(), null, Millisecond.class, 0);
		assertTrue(chart instanceof IS1Chart);
		final TimeSeriesCollection set = (TimeSeriesCollection) ((XYPlot) ((IS1Chart) chart).getChart().getPlot()).getDataset();
		// The one series is the stored one, so its item count at this point is the baseline that
		// live speeds are measured against.
		assertEquals("the live series is the stored one", 1, set.getSeriesCount());
		final TimeSeries live = set.getSeries(0);
		final int stored = live.getItemCount();
		// A Vector is used because the listener may be called from any thread; it records, for
		// each change, whether that change ran on the event thread.
		final List<Boolean> onEventThread = new Vector<Boolean>();
		live.addChangeListener(new SeriesChangeListener() {
			public void seriesChanged(SeriesChangeEvent event) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		JFrame frame = new JFrame();
		frame.add((IS1Chart) chart);
		frame.pack();
		// Requires at least two live items beyond the stored ones within 5 s.
		Fixture.waitFor("live speeds on the chart", 5000, new Callable<Boolean>() {
			public Boolean call() {
				return live.getItemCount() >= stored + 2;
			}
		});
		assertFalse("the series changes on the event thread", onEventThread.contains(false));

		frame.dispose();
		// The empty invokeAndWait lets events already queued run first, so the count read next
		// includes any update that was pending at dispose time.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		int closed = live.getItemCount();
		// No items may be added during the 2.5 s after the chart's frame is gone.
		Thread.sleep(2500);
		assertEquals("no speeds once the chart is gone", closed, live.getItemCount());
	}

	@Test
	public void builtChartIsPutInPlaceOnTheEventThread() throws Exception {
		// The new tool is the last row, and column 2 of that row is set to a product before the
		// panel selects the tool in its combo box.
		Summary.tools.add("Стан 903", 1);
		int row = Summary.tools.getRowCount() - 1;
		Summary.tools.setValueAt(StatisticsTest.product("С-93", "Уголок"), row, 2);
		final ChartsPanel panel = new ChartsPanel();
		Fixture.find(panel, JComboBox.class, null).setSelectedItem(Summary.tools.getToolAt(row));
		final JSplitPane split = Fixture.find(panel, JSplitPane.class, null);
		final List<Boolean> onEventThread = new Vector<Boolean>();
		// Each add or remove on the split pane records whether it ran on the event thread.
		split.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void componentRemoved(ContainerEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		// The click runs on the event thread, but the chart may be built later, so the test then
		// polls up to 10 s for an ID2Chart as the right component.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Fixture.find(panel, JButton.class, "Вывести график").doClick();
			}
		});
		Fixture.waitFor("the chart in place of the placeholder", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return split.getRightComponent() instanceof ID2Chart;
			}
		});
		assertFalse("the split pane changes on the event thread", onEventThread.contains(false));
	}
}
