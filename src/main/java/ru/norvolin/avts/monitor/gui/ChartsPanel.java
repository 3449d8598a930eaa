/*
 * Builds the chart screen: the user picks a tool, a shift mode, a period and an interval, and the
 * go button starts a background ChartThread that asks ChartFactory for a chart and swaps it into
 * the right side of a split pane. The selection controls form a chain in which a tool change
 * refills the period list, and a period change refills the date spinner format and the interval
 * list; the two ready flags mute the combo listeners while a list is being refilled. When the
 * result is an IS1Chart, axis control panels are bound to its axes and shown. Printing either
 * prints the chart on screen or rebuilds an IS1Chart from the parameters that ChartThread stored
 * in the current* fields and prints it page by page with user-chosen grid steps.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.charts.AxisControlPanel;
import ru.norvolin.avts.monitor.gui.charts.ChartFactory;
import ru.norvolin.avts.monitor.gui.charts.ID2Chart;
import ru.norvolin.avts.monitor.gui.charts.IS1Chart;
import ru.norvolin.avts.monitor.gui.misc.VerticalScrollPane;

public final class ChartsPanel extends JPanel {

    /**
     * Holds Tool objects read from Summary.tools; every reader casts getSelectedItem back to Tool,
     * and a null selection means the table is empty.
     */
    private final JComboBox toolsList = new JComboBox();
    private final JSpinner dateSpinner = new JSpinner(new SpinnerDateModel());
    /**
     * Period and interval names for the selected tool; their selected indexes are the indexes into
     * the parallel period and item arrays below.
     */
    private final JComboBox periodList = new JComboBox();
    private final JComboBox itemList = new JComboBox();
    private final JRadioButton radioAllShifts = new JRadioButton("по всем сменам");
    private final JRadioButton radioShift = new JRadioButton("по номеру смены");
    /**
     * Shift number; it is enabled only while radioShift is selected and is parsed only when the go
     * button is pressed.
     */
    private final JTextField editShift = new JTextField(1);
    private final ButtonGroup bg = new ButtonGroup();
    private final JButton goButton = new JButton("Вывести график");
    private final JButton printButton = new JButton("Печать графика");

    /**
     * The component now on the right side of the split pane: the wait label, the chart from
     * ChartFactory, or the wrapper panel built around an IS1Chart. It is not final because each
     * build replaces it.
     */
    private JPanel chartPanel = new JPanel();
    private final JSplitPane sp;
    /**
     * Set only while the chart shown is an IS1Chart; each new build clears it before the factory
     * runs.
     */
    private IS1Chart is1Chart;

    private final AxisControlPanel is1RangePanel;
    private final AxisControlPanel is1DomainPanel;
    private final JCheckBox is1TrackButton = new JCheckBox("Следить за графиком");
    /**
     * Tracking checkbox plus both axis panels, visible only while an IS1Chart is on screen.
     */
    private final Box is1Bounds;

    private JPanel itemPanel;
    /**
     * The current* fields are written by the ChartThread constructor and read only by the custom
     * print path to rebuild the same chart.
     */
    private Tool currentTool;
    private Date currentStart;
    private Class currentPeriod;
    private Class currentItem;
    private int currentShift;

    /**
     * One printer job shared by both print paths, so page format and printer choice go through the
     * same object.
     */
    private PrinterJob job = PrinterJob.getPrinterJob();

    /**
     * The period and interval classes that the next ChartThread receives; updatePeriodList and the
     * itemList listener keep them in step with the combos.
     */
    private Class<Object> periodClass;
    private Class<Object> itemClass;
    /**
     * Parallel arrays from ChartFactory for the selected tool: index i of periodStrings matches
     * periodClasses[i], spinnerStrings[i], itemStrings[i] and itemClasses[i], and the inner item
     * arrays are indexed by the itemList index.
     */
    private String[] periodStrings;
    private Class[] periodClasses;
    private String[] spinnerStrings;
    private String[][] itemStrings;
    private Class[][] itemClasses;
    /**
     * False while a combo is being cleared and refilled, so the events fired by removeAllItems,
     * addItem and setSelectedIndex do not start nested refills.
     */
    private boolean toolsListReady = false;
    private boolean periodListReady;

    /**
     * Конструктор ChartsPanel
     */
    public ChartsPanel() {

        // Формирование интерфейса
        JPanel toolsPanel = new JPanel(new BorderLayout());
        toolsPanel.setBorder(new TitledBorder("Станок"));
        toolsPanel.add(toolsList);

        Box datePanel = Box.createVerticalBox();
        datePanel.setBorder(new TitledBorder("Период"));
        datePanel.add(periodList);
        datePanel.add(dateSpinner);

        itemPanel = new JPanel(new BorderLayout());
        itemPanel.setBorder(new TitledBorder("Промежутки"));
        itemPanel.add(itemList);

        Box shiftPanel = Box.createVerticalBox();
        shiftPanel.setBorder(new TitledBorder("Смена"));
        shiftPanel.add(radioAllShifts);
        shiftPanel.add(radioShift);
        shiftPanel.add(editShift);

        bg.add(radioAllShifts);
        bg.add(radioShift);
        // All shifts is the default, which is why the shift field starts disabled on the next
        // line.
        bg.setSelected(radioAllShifts.getModel(), true);
        editShift.setEnabled(false);

        JPanel goPanel = new JPanel(new BorderLayout());
        goPanel.add(goButton);
        JPanel printPanel = new JPanel(new BorderLayout());
        printPanel.add(printButton);
        // Stays hidden until a chart that can be printed is shown.
        printButton.setVisible(false);

        Box dates = Box.createVerticalBox();
        dates.add(toolsPanel);
        dates.add(Box.createVerticalStrut(5));
        dates.add(shiftPanel);
        dates.add(Box.createVerticalStrut(5));
        dates.add(datePanel);
        dates.add(Box.createVerticalStrut(5));
        dates.add(itemPanel);
        dates.add(Box.createVerticalStrut(5));
        dates.add(goPanel);
        dates.add(Box.createVerticalStrut(5));
        dates.add(printPanel);

        // Both axis panels start with no axis; ChartThread gives them the axes of an IS1Chart once
        // one is built.
        is1RangePanel = new AxisControlPanel(null, Adjustable.VERTICAL,
                "Ось скорости");
        is1DomainPanel = new AxisControlPanel(null, Adjustable.HORIZONTAL,
                "Ось времени");
        is1Bounds = Box.createVerticalBox();
        is1Bounds.add(is1TrackButton);
        is1Bounds.add(is1RangePanel);
        is1Bounds.add(is1DomainPanel);
        is1Bounds.setVisible(false);

        JPanel west = new JPanel(new BorderLayout());
        west.add(dates, BorderLayout.NORTH);
        west.add(is1Bounds, BorderLayout.SOUTH);
        // The left side is the scrollable column of controls and the right side is the chart area
        // that each build replaces.
        sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new VerticalScrollPane(west), chartPanel);
        sp.setDividerSize(5);

        setLayout(new BorderLayout());
        add(sp);

        radioAllShifts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editShift.setEnabled(false);
            }
        });

        radioShift.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editShift.setEnabled(true);
            }
        });

        goButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stays 0 when all shifts is selected, so ChartThread then receives shift 0.
                int num = 0;

                if (radioShift.isSelected()) {
                    try {
                        num = Integer.parseInt(editShift.getText());
                        // Zero and negative numbers are rejected like text that is not a number:
                        // "0", "-2" and "abc" each show the error dialog and return before
                        // anything is built.
                        if (num <= 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(ChartsPanel.this,
                                "Номер смены должен быть числом > 0",
                                "Ошибка", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // The old chart is removed before the wait label takes its place.
                if (chartPanel != null) {
                    sp.remove(chartPanel);
                }

                chartPanel = new JPanel(new BorderLayout());
                chartPanel.add(new JLabel("Подождите, создаётся график",
                        SwingConstants.CENTER));

                // The thread starts itself in its constructor, so no reference is kept; the
                // selected values are read here, on the event thread.
                new ChartThread(
                        (Tool) toolsList.getSelectedItem(),
                        (Date) dateSpinner.getValue(), periodClass, itemClass, num);

                // The wait label is shown at once, while the thread builds the real chart.
                sp.setBottomComponent(chartPanel);
                validate();
            }
        });

        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printPressed();
            }
        });

        // Only SELECTED events refill the lists, because a combo also fires DESELECTED for the
        // item it leaves.
        toolsList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (toolsListReady) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        updateDateList();
                    }
                }
            }
        });

        periodList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (periodListReady) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        updatePeriodList();
                    }
                }
            }
        });

        // Maps the chosen interval to a class through the current period: period index 1 and
        // interval index 2 give itemClasses[1][2]. A -1 index, which a cleared list reports, is
        // skipped.
        itemList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (periodListReady) {
                    final int selected = itemList.getSelectedIndex();
                    if (selected >= 0) {
                        itemClass = itemClasses[periodList.getSelectedIndex()][selected];
                    }
                }
            }
        });

        // Passes the checkbox state straight to the IS1Chart on screen.
        is1TrackButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                is1Chart.setTracking(is1TrackButton.isSelected());
            }
        });

        // Fills the tool list once now; the listener below refills it on every change to the tools
        // table, and each refill moves the selection back to the first tool.
        updateToolsList();

        Summary.tools.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateToolsList();
            }
        });
    }

    /**
     * Refills the tool combo with the ready flag off, so the events from adding items do nothing,
     * then calls updateDateList once itself. The selection always goes back to index 0 when there
     * are any tools.
     */
    private void updateToolsList() {
        toolsListReady = false;
        toolsList.removeAllItems();
        int n = Summary.tools.getRowCount();
        for (int i = 0; i < n; i++) {
            toolsList.addItem(Summary.tools.getToolAt(i));
        }
        if (toolsList.getItemCount() > 0) {
            toolsList.setSelectedIndex(0);
        }
        toolsListReady = true;
        updateDateList();
    }

    /**
     * Reloads the period data for the selected tool and refills the period combo. With no tool,
     * the arrays keep their old contents, but the period combo stays empty, so updatePeriodList
     * sees index -1 and changes nothing.
     */
    private void updateDateList() {

        periodListReady = false;
        periodList.removeAllItems();
        itemList.removeAllItems();

        final Tool tool = (Tool) toolsList.getSelectedItem();

        if (tool != null) {
            periodStrings = ChartFactory.getPeriodStrings(tool);
            periodClasses = ChartFactory.getPeriodClasses(tool);
            spinnerStrings = ChartFactory.getSpinnerStrings(tool);
            itemStrings = ChartFactory.getItemStrings(tool);
            itemClasses = ChartFactory.getItemClasses(tool);

            for (String periodString : periodStrings) {
                periodList.addItem(periodString);
            }

            if (periodStrings.length > 0) {
                periodList.setSelectedIndex(0);
            }
            // The period combo is disabled when the tool offers no periods.
            periodList.setEnabled(periodStrings.length > 0);
        }
        periodListReady = true;
        // Called directly because the listener was muted while the combo was refilled.
        updatePeriodList();
    }

    /**
     * Applies the selected period: the spinner format, the period class and the interval list.
     * Index -1, from an empty combo, leaves everything as it was.
     */
    private void updatePeriodList() {
        final int selected = periodList.getSelectedIndex();

        if (selected >= 0) {
            // An empty format string for the period disables the spinner; the same string is the
            // spinner's date pattern.
            dateSpinner.setEnabled(spinnerStrings[selected].length() != 0);
            dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner,
                    spinnerStrings[selected]));
            periodClass = periodClasses[selected];
            itemList.removeAllItems();

            for (int i = 0; i < itemStrings[selected].length; i++) {
                itemList.addItem(itemStrings[selected][i]);
            }

            if (itemStrings[selected].length > 0) {
                itemList.setSelectedIndex(0);
            }

            itemClass = itemClasses[selected][0];
            // The interval box is hidden for periods that have no intervals.
            itemPanel.setVisible(itemStrings[selected].length > 0);
        }
    }

    /**
     * Builds a chart off the event thread and then puts it into the split pane on the event
     * thread. The constructor records the parameters in the current* fields so printing can
     * rebuild the same chart later, and it starts itself.
     */
    private final class ChartThread extends Thread {

        /**
         * Copies of the parameters, so that later changes to the controls do not affect a build
         * already under way.
         */
        private final Tool tool;
        private final Date start;
        private final Class period;
        private final Class item;
        private final int shift;

        public ChartThread(Tool tool, Date start, Class period, Class item, int shift) {
            this.tool = tool;
            currentTool = tool;
            this.start = start;
            currentStart = start;
            this.period = period;
            currentPeriod = period;
            this.item = item;
            currentItem = item;
            this.shift = shift;
            currentShift = shift;

            // One step below the highest thread priority.
            setPriority(Thread.MAX_PRIORITY - 1);
            start();
        }

        @Override
        public final void run() {
            // Only the chart is built here; the panel and its fields change on the event thread,
            // after the placeholder that the button put in.
            SwingUtilities.invokeLater(new Runnable() {
                // Disables the go button and clears the IS1 state before the build, on the event
                // thread; this runs before the second invokeLater below because both go into the
                // same queue in order.
                public void run() {
                    goButton.setEnabled(false);
                    is1Chart = null;
                    is1Bounds.setVisible(false);
                    // The tracking checkbox is offered only when no period class was given.
                    is1TrackButton.setVisible(period == null);
                }
            });
            // The slow part runs on this worker thread; the panel and its fields are touched only
            // inside the invokeLater blocks.
            final JPanel chart = ChartFactory.createChart(tool, start, period, item, shift);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (chartPanel != null) {
                        sp.remove(chartPanel);
                    }
                    chartPanel = chart;
                    sp.setBottomComponent(chartPanel);
                    // For an IS1Chart, the axis panels are bound to its axes first, and the chart
                    // bounds are then set from the panels' min and max values. The chart is then
                    // wrapped with the panels' scroll bars to the west and south. From then on
                    // chartPanel is the wrapper rather than a ChartPanel, which is why the print
                    // path falls back to is1Chart.
                    if (IS1Chart.class.isInstance(chart)) {
                        is1Chart = (IS1Chart) chartPanel;
                        is1Bounds.setVisible(true);
                        is1RangePanel.setAxis(is1Chart.getRangeAxis());
                        is1DomainPanel.setAxis(is1Chart.getDomainAxis());
                        is1Chart.setMinDomainBound(is1DomainPanel.getMinValue());
                        is1Chart.setMaxDomainBound(is1DomainPanel.getMaxValue());
                        is1Chart.setMinRangeBound(is1RangePanel.getMinValue());
                        is1Chart.setMaxRangeBound(is1RangePanel.getMaxValue());
                        sp.remove(chartPanel);
                        JPanel panel = new JPanel(new BorderLayout());
                        panel.add(chartPanel, BorderLayout.CENTER);
                        panel.add(is1RangePanel.getScroll(), BorderLayout.WEST);
                        panel.add(is1DomainPanel.getScroll(), BorderLayout.SOUTH);
                        sp.setBottomComponent(panel);
                        chartPanel = panel;
                    } else {
                        is1Bounds.setVisible(false);
                    }
                    validate();
                    goButton.setEnabled(true);
                    // Printing is offered only for IS1Chart and ID2Chart results.
                    printButton.setVisible(IS1Chart.class.isInstance(chart)
                            || ID2Chart.class.isInstance(chart));
                }
            });
        }
    }

    /**
     * Asks how to print and runs the printing on a new thread. Without an IS1Chart no dialog is
     * shown: result stays 0, which equals JOptionPane.OK_OPTION, and currentRadio stays selected,
     * so the chart on screen is printed directly.
     */
    private void printPressed() {

        int result = 0;

        final JRadioButton currentRadio = new JRadioButton("Текущий график");
        final JRadioButton customRadio = new JRadioButton("Задать параметры");
        // This local group is separate from the field of the same name; it holds only the two
        // dialog radio buttons.
        final ButtonGroup bg = new ButtonGroup();
        final JSpinner startSpinner = new JSpinner(new SpinnerDateModel());
        final JSpinner endSpinner = new JSpinner(new SpinnerDateModel());
        final JFormattedTextField sizeDomainEdit = new JFormattedTextField();
        final JFormattedTextField countDomainEdit = new JFormattedTextField();
        final JFormattedTextField lowerEdit = new JFormattedTextField();
        final JFormattedTextField sizeRangeEdit = new JFormattedTextField();
        final JFormattedTextField countRangeEdit = new JFormattedTextField();

        bg.add(currentRadio);
        bg.add(customRadio);
        bg.setSelected(currentRadio.getModel(), true);

        // The custom parameters apply only to IS1Chart, so the dialog is built only when one is on
        // screen.
        if (is1Chart != null) {
            final Component[][] domainRows = {
                {new JLabel("Начальное время:  ", SwingConstants.RIGHT), startSpinner},
                {new JLabel("Конечное время:  ", SwingConstants.RIGHT), endSpinner},
                {new JLabel("Шаг сетки (минуты):  ", SwingConstants.RIGHT), sizeDomainEdit},
                {new JLabel("Шагов на страницу:  ", SwingConstants.RIGHT), countDomainEdit}
            };
            final Component[][] rangeRows = {
                {new JLabel("Нижний предел:  ", SwingConstants.RIGHT), lowerEdit},
                {new JLabel("Шаг сетки:  ", SwingConstants.RIGHT), sizeRangeEdit},
                {new JLabel("Шагов на странице:  ", SwingConstants.RIGHT), countRangeEdit}
            };

            Box box = Box.createVerticalBox();
            box.add(currentRadio);
            box.add(customRadio);
            // Each row is one label and its field, so the grid has one row per entry and two
            // columns.
            JPanel domainPanel = new JPanel(new GridLayout(domainRows.length, 2));
            domainPanel.setBorder(new TitledBorder("Ось времени"));

            for (Component[] c : domainRows) {
                domainPanel.add(c[0]);
                domainPanel.add(c[1]);
            }

            JPanel rangePanel = new JPanel(new GridLayout(rangeRows.length, 2));
            rangePanel.setBorder(new TitledBorder("Ось скорости"));
            for (Component[] c : rangeRows) {
                rangePanel.add(c[0]);
                rangePanel.add(c[1]);
            }
            box.add(rangePanel);
            box.add(domainPanel);

            // Locks the fields and fills them from the axis panels on screen. Domain values are
            // milliseconds, so a cast to long turns them into Dates, and both spinners are limited
            // to the panel's min and max.
            final ActionListener currentAction = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (Component[] c : domainRows) {
                        c[0].setEnabled(false);
                        c[1].setEnabled(false);
                    }
                    for (Component[] c : rangeRows) {
                        c[0].setEnabled(false);
                        c[1].setEnabled(false);
                    }

                    sizeDomainEdit.setValue(is1DomainPanel.getTickSize());
                    countDomainEdit.setValue(is1DomainPanel.getTickCount());
                    sizeRangeEdit.setValue(is1RangePanel.getTickSize());
                    countRangeEdit.setValue(is1RangePanel.getTickCount());
                    lowerEdit.setValue(is1RangePanel.getLower());

                    SpinnerDateModel sdm = (SpinnerDateModel) startSpinner.getModel();
                    sdm.setValue(new Date((long) is1DomainPanel.getLower()));
                    sdm.setStart(new Date((long) is1DomainPanel.getMinValue()));
                    sdm.setEnd(new Date((long) is1DomainPanel.getMaxValue()));
                    sdm = (SpinnerDateModel) endSpinner.getModel();
                    sdm.setValue(new Date((long) is1DomainPanel.getUpper()));
                    sdm.setStart(new Date((long) is1DomainPanel.getMinValue()));
                    sdm.setEnd(new Date((long) is1DomainPanel.getMaxValue()));
                }
            };

            currentRadio.addActionListener(currentAction);
            // Called once directly with a null event, which the listener does not read, so the
            // fields hold the current values before the dialog opens.
            currentAction.actionPerformed(null);

            // Only unlocks the fields, so the current values become the starting point for custom
            // settings.
            customRadio.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (Component[] c : domainRows) {
                        c[0].setEnabled(true);
                        c[1].setEnabled(true);
                    }
                    for (Component[] c : rangeRows) {
                        c[0].setEnabled(true);
                        c[1].setEnabled(true);
                    }
                }
            });

            final Object[] message = {box};
            final String[] options = {"OK", "Cancel"};
            // showOptionDialog returns the index of the chosen option: 0 for OK, 1 for Cancel and
            // JOptionPane.CLOSED_OPTION if the dialog is closed. Only 0 matches OK_OPTION below.
            result = JOptionPane.showOptionDialog(this,
                    message, "Печать графика",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null,
                    options, options[0]);

        }

        if (result == JOptionPane.OK_OPTION) {
            new Thread() {
                @Override
                public void run() {
                    // Custom path: a fresh IS1Chart is built from the current* parameters with the
                    // dialog's grid settings.
                    if (!currentRadio.isSelected()) {
                        printButton.setText("Подождите ...");
                        printButton.setEnabled(false);

                        final double domainTickSize = (Double) sizeDomainEdit.getValue();
                        final double domainTickCount = (Double) countDomainEdit.getValue();
                        final double rangeTickSize = (Double) sizeRangeEdit.getValue();
                        final double rangeTickCount = (Double) countRangeEdit.getValue();
                        final IS1Chart printChart = new IS1Chart(currentTool, currentStart,
                                currentPeriod, currentItem, currentShift, true);

                        // range axis
                        ValueAxis axis = ((XYPlot) printChart.getChart().getPlot()).getRangeAxis();
                        // Returns a unit of rangeTickSize whatever size the axis asks for, so the
                        // range grid always uses the step the user typed.
                        axis.setStandardTickUnits(new TickUnitSource() {
                            public TickUnit getLargerTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(double size) {
                                return new NumberTickUnit(rangeTickSize, new DecimalFormat());
                            }
                        });

                        // The range covers a whole number of steps above the lower limit: lower 0,
                        // step 10 and 5 steps give 0 to 50.
                        axis.setLowerBound((Double) lowerEdit.getValue());
                        axis.setUpperBound((Double) lowerEdit.getValue()
                                + rangeTickCount * rangeTickSize);

                        // domain axis
                        axis = ((XYPlot) printChart.getChart().getPlot()).getDomainAxis();
                        // The domain step is typed in minutes and turned into seconds: 2.5 minutes
                        // gives 150 seconds, and the int cast drops any fraction of a second.
                        axis.setStandardTickUnits(new TickUnitSource() {
                            public TickUnit getLargerTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(double size) {
                                return new DateTickUnit(DateTickUnit.SECOND,
                                        (int) (domainTickSize * 60));
                            }
                        });

                        // The spinner dates as epoch milliseconds, the same unit as the date axis.
                        double lowerBound = ((Date) startSpinner.getModel().getValue()).getTime();
                        final double upperBound = ((Date) endSpinner.getModel().getValue()).getTime();

                        double lower = lowerBound;
                        // Width of one page in milliseconds: 5 minutes times 12 steps gives 5 * 12
                        // * 60 * 1000 = 3,600,000, one hour per page.
                        final double size = domainTickSize * domainTickCount * 60 * 1000;

                        // The print dialog is shown only before the first page. Cancelling it ends
                        // the whole run, and later pages reuse the choices made there.
                        boolean printDialog = true;
                        final PageFormat pf = job.defaultPage();
                        pf.setOrientation(PageFormat.LANDSCAPE);
                        // The selected time span is cut into consecutive pages of width size,
                        // starting at the start spinner. The last page may run past the end time.
                        // If size is zero or negative, nothing is printed.
                        while (lower < upperBound && size > 0) {
                            axis.setLowerBound(lower);
                            axis.setUpperBound(lower + size);
                            // The chart is registered again for each page after its domain bounds
                            // are moved.
                            job.setPrintable(printChart, pf);
                            if (printDialog) {
                                if (!job.printDialog()) {
                                    break;
                                }
                                printDialog = false;
                            }
                            try {
                                job.print();
                            } catch (final PrinterException e) {
                                JOptionPane.showMessageDialog(ChartsPanel.this,
                                        e, "Ошибка печати", JOptionPane.ERROR_MESSAGE);
                            }
                            lower += size;
                        }
                        // Puts the button back after the last page or after a cancel.
                        printButton.setEnabled(true);
                        printButton.setText("Печать графика");

                    } else {
                        //--------------------------Печать текущего графика-----------------------------------------------------------
                        ChartPanel chart = null;
                        if (ChartPanel.class.isInstance(chartPanel)) {
                            chart = (ChartPanel) chartPanel;
                        } else if (is1Chart != null) {
                            chart = is1Chart;
                        }
                        if (ID2Chart.class.isInstance(chartPanel)) {
                            chart = ((ID2Chart) chartPanel).getCurrentChart();
                        }
                        if (chart != null) {
                            printButton.setText("Подождите ...");
                            printButton.setEnabled(false);

                            printPage(chart);

                            printButton.setEnabled(true);
                            printButton.setText("Печать графика");
                        }
                    }
                }

                // Prints one landscape page after the print dialog; cancelling the dialog prints
                // nothing.
                private void printPage(Printable p) {
                    final PageFormat pf = job.defaultPage();
                    pf.setOrientation(PageFormat.LANDSCAPE);
                    job.setPrintable(p, pf);
                    if (job.printDialog()) {
                        try {
                            job.print();
                        } catch (final PrinterException e) {
                            JOptionPane.showMessageDialog(ChartsPanel.this,
                                    e, "Ошибка печати", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }.start();
        }
    }
}
