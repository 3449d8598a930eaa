/*
 * Draws a JFreeChart time-series chart of speed for one tool, either from stored history or live
 * from the device. A null period class selects live mode: a Swing timer ticks once a second from
 * addNotify to removeNotify, appends the device's current reading to the tool's series and redraws
 * the low/high limit band when the limits change. A left-button drag pans both axes inside bounds
 * set by the callers. When tracking is on, each live reading also scrolls the time window to end
 * at now.
 */
package ru.norvolin.avts.monitor.gui.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Timer;
import javax.swing.UIManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.IS1.IS1;
import ru.norvolin.avts.monitor.global.Summary;

public final class IS1Chart extends ChartPanel {

    /**
     * periodStrings and periodClasses are matched by index; the null class at index 0 is what the
     * constructor treats as live mode.
     */
    public static final String[] periodStrings = new String[]{"текущие", "за день"};
    public static final Class[] periodClasses = new Class[]{null, Day.class};

    /**
     * Строка описания временного интервала, используется как значение по-умолчанию
     * для спинера интевалов времени
     */
    public static final String[] spinnerStrings = new String[]{"", "dd.MM.yyyy"};

    /**
     * Описания интервалов, пока заглушка
     */
    public static final String[][] itemStrings =
            new String[][]{new String[0], new String[0]};

    /**
     * Классы интервалов для различных периодов
     */
    public static final Class[][] itemClasses;

    static {
        // Each period gets a one-entry row, and both rows hold Millisecond, the same period class
        // the live series is created with.
        itemClasses = new Class[2][1];
        itemClasses[0][0] = Millisecond.class;
        itemClasses[1][0] = Millisecond.class;
    }

    /**
     * onlineSeries and onlineTool are set only for live charts; history charts leave them null and
     * get no timer.
     */
    private TimeSeries onlineSeries;
    private Tool onlineTool;
    private final XYPlot plot;

    private static final int updatePeriod = 1000;

    /**
     * Limits last drawn by setMarker; both start at 0, so device limits of 0 and 0 draw no marker
     * until one of them changes.
     */
    private double oldLow;
    private double oldHigh;
    private boolean deviceOffline;

    /**
     * True from a left-button press to its release; while it is set, drags pan the plot instead of
     * going to ChartPanel.
     */
    private boolean scrollLocked = false;

    /**
     * Updated on every drag event, so each drag step is measured from the previous event, not from
     * the press.
     */
    private int scrollX, scrollY; // mouse position
    
    /**
     * Panning and tracking clamp the axes to these limits, in axis units (milliseconds for the
     * time axis); they stay 0 until the setters are called.
     */
    private double minDomainBound, maxDomainBound;
    private double minRangeBound, maxRangeBound;

    private boolean track = false;

    /**
     * Print charts get a black 2-pixel line and two dashed limit lines instead of a shaded band.
     */
    private final boolean forPrint;

    /**
     * Live charts only: reads the device on the event thread while the chart is on screen.
     */
    private Timer timer;

    public IS1Chart(final Tool tool, Date start, Class periodClass,
                    Class fieldClass, final int shift, boolean forPrint) {
        super(null, false);
        this.forPrint = forPrint;
        // Live mode reads the dataset for the current day, starting now.
        if (periodClass == null) {
            onlineTool = tool;
            periodClass = Day.class;
            start = new Date();
        }
        final TimeSeriesCollection dataset = Summary.statistics.getDataset(tool, start, periodClass,
                fieldClass, shift);
        // The live series is found by the product name; if the dataset has none, a new empty
        // series is created and added, so readings still have somewhere to go.
        if (this.onlineTool != null) {
            onlineSeries = dataset.getSeries(tool.getProduct().toString());
            if (onlineSeries == null) {
                onlineSeries = new TimeSeries(tool.getProduct().toString(), Millisecond.class);
                dataset.addSeries(onlineSeries);
            }
        }

        final Format format = new SimpleDateFormat(" (dd.MM.yyyy)");
        final JFreeChart chart = createChart(tool.getDescription() + format.format(start), dataset, forPrint);
        setChart(chart);
        // The plot is kept so the timer, setMarker and the drag handler can reach its axes.
        plot = (XYPlot) chart.getPlot();
        plot.getDomainAxis().setVerticalTickLabels(true);
        // Mouse zoom is turned off because the left-button drag is used for panning.
        setMouseZoomable(false, false);
        setRangeZoomable(false);

        // The timer is created only for live charts; it runs while the chart is on screen, from
        // addNotify to removeNotify.
        if (this.onlineTool != null) {
            // poll the device once per update period
            timer = new Timer(updatePeriod, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final Device device = onlineTool.getDevice();
                    // A reading is recorded only while the tool is enabled and the device is online.
                    // The first time that stops holding, a single null point is added so the
                    // line shows a gap instead of joining across the outage. deviceOffline keeps
                    // that null from being added on every tick.
                    if (onlineSeries != null) {
                        if (onlineTool.isEnabled() && device != null &&
                                device.getStatus() == Device.Status.ONLINE) {
                            final Double speed = (Double)device.getProperty(IS1.PropertyTypes.Current);
                            onlineSeries.add(new Millisecond(new Date()), speed);
                            deviceOffline = false;
                            if (track) {
                                // The window keeps its width and ends at now unless that would
                                // pass minDomainBound; a 60000 ms window becomes [now-60000, now].
                                final double cur = System.currentTimeMillis();
                                ValueAxis axis = plot.getDomainAxis();
                                final double dist = axis.getUpperBound() - axis.getLowerBound();
                                axis.setLowerBound(Math.max(cur - dist, minDomainBound));
                                axis.setUpperBound(axis.getLowerBound() + dist);
                                axis = plot.getRangeAxis();
                                // A reading outside the visible range recentres the range on it:
                                // range 0..100 and reading 130 give 80..180, unless minRangeBound
                                // is higher.
                                if (speed > axis.getUpperBound() || speed < axis.getLowerBound()) {
                                    final double d = axis.getUpperBound() - axis.getLowerBound();
                                    axis.setLowerBound(Math.max(speed - d/2, minRangeBound));
                                    axis.setUpperBound(axis.getLowerBound() + d);
                                }
                            }
                        } else if (!deviceOffline) {
                            onlineSeries.add(new Millisecond(new Date()), null);
                            deviceOffline = true;
                        }
                    }
                    // A missing low or high limit counts as 0.
                    // The markers are rebuilt only when a limit changes, because setMarker clears
                    // all range markers each time.
                    if (device != null) {
                        Double low = (Double)device.getProperty(IS1.PropertyTypes.Low);
                        Double high = (Double)device.getProperty(IS1.PropertyTypes.High);
                        if (low == null) low = 0.0;
                        if (high == null) high = 0.0;
                        // Exact comparison is enough here, because the values are compared with
                        // the ones stored on the previous tick.
                        if (oldLow != low || oldHigh != high) {
                            setMarker(low, high);
                            oldLow = low;
                            oldHigh = high;
                        }
                    }
                }
            });
        }
    }

    @Override public final void addNotify() {
        super.addNotify();
        // History charts have no timer, so the null check is needed.
        if (timer != null) timer.start();
    }

    @Override public final void removeNotify() {
        if (timer != null) timer.stop();
        super.removeNotify();
    }

    /**
     * Creates a chart.
     *
     * @param dataset a dataset.
     *
     * @return A chart.
     */
    private static JFreeChart createChart(final String title, final XYDataset dataset, boolean forPrint) {
        // create the chart...
        final JFreeChart chart = org.jfree.chart.ChartFactory.createTimeSeriesChart(
            title,  // chart title
            "Время",                      // x axis label
            "Скорость",                     // y axis label
            dataset,                  // data
            true,                     // include legend
            true,                     // tooltips
            false                     // urls
        );

        // The chart background comes from the look-and-feel default named "Color".
        chart.setBackgroundPaint(
            UIManager.getLookAndFeel().getDefaults().getColor("Color"));

        final XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(new Color(1.0f, 1.0f, 0.92f));
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

        final XYItemRenderer r = plot.getRenderer();
        // The line style is changed only when the renderer is an XYLineAndShapeRenderer; shapes
        // are hidden so only the line is drawn.
        if (r instanceof XYLineAndShapeRenderer) {
            final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
            renderer.setBaseShapesVisible(false);
            renderer.setBaseShapesFilled(false);
            if (forPrint) {
                renderer.setPaint(Color.black);
                renderer.setStroke(new BasicStroke(2f));
            }
        }

        // and modify x axis
        final DateAxis axis = (DateAxis)plot.getDomainAxis();
        // createTimeSeriesChart uses a DateAxis for time; its ticks show only hours, minutes and
        // seconds.
        axis.setDateFormatOverride(new SimpleDateFormat("HH:mm:ss"));

        return chart;
    }

    /**
     * Every call clears all range markers first, so at most one set of limit markers is shown.
     * Screen charts get a translucent grey band from v1 to v2; print charts get a dashed line at
     * each value.
     */
    public final void setMarker(double v1, double v2) {
        plot.clearRangeMarkers();
        if (!forPrint) {
            final IntervalMarker marker = new IntervalMarker(v1, v2);
            marker.setPaint(new Color(0.5F, 0.5F, 0.5F, 0.2F));
            plot.addRangeMarker(marker);
        } else {
            ValueMarker m = new ValueMarker(v1);
            // The dash array {10} draws 10-unit dashes with 10-unit gaps.
            m.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {10f}, 0f));
            plot.addRangeMarker(m);
            m = new ValueMarker(v2);
            m.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {10f}, 0f));
            plot.addRangeMarker(m);
        }
    }
    
    /**
     * Gives callers the axes, for example to size them before setting the pan bounds.
     */
    public final ValueAxis getRangeAxis() {
        return plot.getRangeAxis();
    }

    public final ValueAxis getDomainAxis() {
        return plot.getDomainAxis();
    }

    /**
     * Any button but the left one goes to ChartPanel's own handling.
     */
    @Override public final void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            scrollLocked = true;

            scrollX = e.getX();
            scrollY = e.getY();
        } else super.mousePressed(e);
    }

    @Override public final void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            scrollLocked = false;
        } else super.mouseReleased(e);
    }

    @Override public final void mouseDragged(MouseEvent e) {
        if (scrollLocked) {
            // достаём смещение мыши с момента нажатия, или с момента прошлого скрола
            final int dx = scrollX - e.getX();
            // dx is reversed and dy is not, so content follows the mouse: dragging right moves the
            // window back in time and dragging down shows higher values, since screen y grows
            // downward.
            final int dy = e.getY() - scrollY;
            // достаём прямоугольник data area на экране (в пикселах)
            final Rectangle2D area = getScreenDataArea();
            // меняем временнОй интервал и интервал данных
            double rangeLow = plot.getRangeAxis().getLowerBound();
            final double rangeSize = plot.getRangeAxis().getUpperBound() - rangeLow;
            double domainLow = plot.getDomainAxis().getLowerBound();
            final double domainSize = plot.getDomainAxis().getUpperBound() - domainLow;

            // Pixels become axis units in proportion: a 60000 ms window on 600 pixels moves 1000
            // ms for a 10-pixel drag.
            domainLow += (domainSize / area.getWidth()) * dx;
            rangeLow += (rangeSize / area.getHeight()) * dy;

            // The maximum is applied first and the minimum second, so the minimum wins when the
            // window is wider than the bounds. With bounds 0..100, size 30 and low 80, low becomes
            // 70.
            if (domainLow + domainSize > maxDomainBound) domainLow = maxDomainBound - domainSize;
            if (domainLow < minDomainBound) domainLow = minDomainBound;
            if (rangeLow + rangeSize > maxRangeBound) rangeLow = maxRangeBound - rangeSize;
            if (rangeLow < minRangeBound) rangeLow = minRangeBound;

            plot.getRangeAxis().setLowerBound(rangeLow);
            plot.getRangeAxis().setUpperBound(rangeLow + rangeSize);
            plot.getDomainAxis().setLowerBound(domainLow);
            plot.getDomainAxis().setUpperBound(domainLow + domainSize);

            // These set scrollX and scrollY to the current mouse position.
            scrollX -= dx;
            scrollY += dy;
        } else super.mouseDragged(e);
    }

    public final void setMinDomainBound(double minBound) {
        minDomainBound = minBound;
    }

    public final void setMaxDomainBound(double maxBound) {
        maxDomainBound = maxBound;
    }

    public final void setMinRangeBound(double minBound) {
        minRangeBound = minBound;
    }

    public final void setMaxRangeBound(double maxBound) {
        maxRangeBound = maxBound;
    }

    /**
     * When set, each live reading scrolls the chart to the newest data.
     */
    public final void setTracking(boolean track) {
        this.track = track;
    }
}
