/*
 * Builds a tabbed panel of bar charts for one ID2 tool: the constructor asks Summary.statistics
 * for datasets for the given date, period, data class and shift, and each dataset becomes one tab.
 * The public static arrays are read in parallel by index: entry i of periodStrings, periodClasses
 * and spinnerStrings describes one period, and row i of itemStrings and itemClasses lists the data
 * classes offered for that period. The last period has a null class and an empty date format.
 */
package ru.norvolin.avts.monitor.gui.charts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.global.Summary;

/**
 * Класс, позволяющий получить панель
 * с графиками данных от оборудования ИД2.
 */
public final class ID2Chart extends JPanel {
    /** Варианты для выбора периода (меню). */
    public static final String[] periodStrings = {
        "за день",
        "за месяц",
        "за год",
        "за всё время"
    };

    /** Классы периодов данных. */
    public static final Class[] periodClasses = {
        Day.class,
        Month.class,
        Year.class,
        null
    };

    /** Форматы дат для каждого из таких периодов (для его отображения). */
    public static final String[] spinnerStrings = {
        "dd.MM.yyyy",
        "MM.yyyy",
        "yyyy",
        ""
    };
    
    /** Варианты для пунктов меню - построения графика по разным данным. */
    public static final String[][] itemStrings = {
        {"по часам"},
        {"по дням", "по часам"},
        {"по месяцам", "по дням"},
        {"по годам", "по месяцам"}
    };
    
    /** Классы данных, возможных для каждого пункта меню. */
    public static final Class[][] itemClasses = {
        {Hour.class},
        {Day.class, Hour.class},
        {Month.class, Day.class},
        {Year.class, Month.class}
    };

    /**
     * Picked by dataset index modulo nine, so a tenth chart reuses red.
     */
    private static final Color[] colors = { 
        Color.red,
        Color.blue,
        Color.green,
        Color.magenta,
        Color.cyan,
        Color.yellow,
        Color.gray,
        Color.white,
        Color.black
    };

    /**
     * Holds one tab per dataset; the selected tab is what getCurrentChart returns.
     */
    private final JTabbedPane chartTabs;

    /**
     * Конструктор с параметрами
     * @param tool оборудование
     * @param currentDate дата
     * @param period период к которому строится график
     * @param fieldClass класс данных
     * @param shift смена: 0 — все смены, 1 — первая смена и т.д.
     */
    public ID2Chart(Tool tool,
            Date currentDate, Class period, Class fieldClass, int shift) {
        XYDataset[] datasets =
            Summary.statistics.getDatasets(tool,
                    currentDate, period, fieldClass, shift);
        // Tooltip date pattern chosen by data class; any class not listed keeps this 12-hour,
        // minute-level default.
        String dateFormat = "hh:mm dd.MM.yyyy";
        if (fieldClass.equals(Year.class)) {
            dateFormat = "yyyy";
        } else if (fieldClass.equals(Month.class)) {
            dateFormat = "MMM yyyy";
        } else if (fieldClass.equals(Day.class)) {
            dateFormat = "dd.MM.yyyy";
        } else if (fieldClass.equals(Hour.class)) {
            dateFormat = "H ч. dd.MM.yyyy";
        }
        chartTabs = new JTabbedPane();
        for (int i = 0; i < datasets.length; i++) {
            // The false argument turns off the chart panel's off-screen buffer.
            ChartPanel onePanel = new ChartPanel(
                    createChart(tool.getDescription(), datasets[i], dateFormat, colors[i % colors.length]),
                     false);
            onePanel.setLayout(new BorderLayout());
            // Each tab is titled with the key of its dataset's first series.
            chartTabs.add(datasets[i].getSeriesKey(0).toString(), onePanel);
        }
        this.setLayout(new BorderLayout());
        add(chartTabs);
    }

    /**
     * Builds one bar chart with a date axis for the period, an integer number axis for output,
     * black grid lines on a pale background and a date-and-value tooltip.
     */
    @SuppressWarnings("deprecation")
    private static JFreeChart createChart(String title,
            XYDataset dataset, String dateFormat, Color color) {
        // Created per chart and captured by the tooltip generator below.
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setDrawBarOutline(true);
        renderer.setPaint(color);
        // Treats the x value as milliseconds since the epoch, formats it with the chosen pattern
        // and appends the y value.
        renderer.setToolTipGenerator(new XYToolTipGenerator(){
            public String generateToolTip(XYDataset dataset, int series,
                    int item) { 
                return sdf.format(new Date(
                        (long)dataset.getXValue(series, item)))
                + " = " + dataset.getYValue(series, item);
            } 
        });
        ValueAxis valueAxis =
            new NumberAxis("Выработка");
        // Integer tick units keep the output axis from showing fractional marks.
        valueAxis.setStandardTickUnits(
                NumberAxis.createIntegerTickUnits());
        DateAxis period = new DateAxis("Период");
        final XYPlot plot = new XYPlot(dataset, period, valueAxis, renderer); 
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaint(new Color(1.0f, 1.0f, 0.92f));
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);
        plot.setAxisOffset(new RectangleInsets(5d, 5d, 5d, 5d));
        // The final false leaves out the legend.
        final JFreeChart chart = new JFreeChart(title,
                JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        // Chart background comes from the look-and-feel defaults under the key "Color".
        chart.setBackgroundPaint(UIManager.getLookAndFeel().getDefaults().getColor("Color"));
        return chart;
    }

    /**
     * Получение текущего (отображаемого в настоящий момент) графика
     * @return панель с открытым (отображаемым) графиком
     */
    public final ChartPanel getCurrentChart() {
        // Returns null when there are no tabs, since nothing is then selected.
        return (ChartPanel) chartTabs.getSelectedComponent();
    }
}
