/*
 * Lets the user set the visible range of one chart axis through a grid step, a number of steps and
 * an optional scroll bar. Each change computes a new lower bound, rounds it to a multiple of the
 * step, clamps the window between minValue and maxValue, writes both bounds to the axis and saves
 * the result under keys prefixed "v_" or "h_" in Summary.settings. setAxis, called at the end of
 * the constructor, restores those keys or falls back to defaults and installs a tick source that
 * always returns the chosen step. For the horizontal (time) axis the window is kept inside a
 * one-day span, in milliseconds.
 */
package ru.norvolin.avts.monitor.gui.charts;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;

import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.gui.misc.GridPanel;

/**
 * Класс для управления диапазоном отображения данных
 * на осях координат {@link IS1Chart ГФХ и ГИХ}.
 */
public final class AxisControlPanel extends JPanel {
    private final JLabel textCount = new JLabel("", SwingConstants.RIGHT);
    private final JLabel textSize = new JLabel("", SwingConstants.RIGHT);
    private final JLabel labelSize = new JLabel("Шаг сетки (минуты):", SwingConstants.RIGHT);
    private final JLabel labelCount = new JLabel("Кол-во шагов:", SwingConstants.RIGHT);
    private final JButton buttonCount = new JButton("Изменить");
    private final JButton buttonSize = new JButton("Изменить");
    /**
     * Read by every listener without a null check, so the listeners expect a non-null axis to have
     * been set.
     */
    private ValueAxis axis;
    /**
     * Grid step in axis units: plain numbers on the vertical axis, milliseconds on the horizontal
     * one.
     */
    private double tickSize;
    private double tickCount;
    /**
     * Multiplier from the units the user types and sees to axis units: 1.0 vertically and 60000
     * horizontally, so an entry of 15 becomes 900000 ms.
     */
    private double tickFactor;
    /**
     * Created only when an orientation other than NO_ORIENTATION is passed; otherwise it stays
     * null and getScroll returns null.
     */
    private JScrollBar scroll;
    private final int scrollOrientation; // 1 для вертикальной
    /**
     * Reference position for computing a shift; 50 is the middle of the 0..100 range, to which the
     * thumb is returned after each move.
     */
    private int oldScrollValue = 50;
    /**
     * Limits the window is kept within: 0 to 1e10 vertically, and for the horizontal axis a
     * one-day span set in autoSettings.
     */
    private double minValue, maxValue;


    /**
     * Конструктор с параметрами.
     * @param valueAxis координатная ось
     * @param orient позиция (ориентация) этой оси: вертикальная или горизонтальная
     * @param s заголовок
     */
    public AxisControlPanel(ValueAxis valueAxis, int orient, String s) {
        super();
        setBorder(new TitledBorder(s));
        scrollOrientation = orient;
        if (orient != Adjustable.NO_ORIENTATION) {
            // Value 50, extent 0 and range 0..100, so the thumb starts in the middle and can move
            // up to 50 units either way.
            scroll = new JScrollBar(orient, 50, 0, 0, 100);
            scroll.setUnitIncrement(20);
        }
        buttonSize.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Cancelling the dialog returns null and changes nothing; text that is not a
                // number throws before tickSize is assigned and is reported below.
                String s = JOptionPane.showInputDialog(AxisControlPanel.this,
                        "Введите шаг сетки (минуты):",
                        textSize.getText());
                if (s != null) {
                    try {
                        tickSize = Double.parseDouble(s) * tickFactor;

                        // Replaced on every change so that the axis picks up the new step; the
                        // source ignores the requested size and always returns tickSize, which for
                        // the horizontal axis is turned into whole seconds, e.g. 900000 ms gives a
                        // 900-second unit.
                        axis.setStandardTickUnits(new TickUnitSource(){
                            public TickUnit getLargerTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(TickUnit unit) {
                                return getCeilingTickUnit(unit.getSize());
                            }

                            public TickUnit getCeilingTickUnit(double size) {
                                if (scrollOrientation == Adjustable.HORIZONTAL) {
                                    return new DateTickUnit(DateTickUnit.SECOND,
                                            (int) (tickSize/1000.0));
                                } else {
                                    return new NumberTickUnit(tickSize,
                                            new DecimalFormat());
                                }
                            }

                        });

                        double lower = axis.getLowerBound();

                        // Snaps to the nearest multiple of the step, then pulls the window back so
                        // it ends at maxValue, then raises it to minValue; the minimum check runs
                        // last and wins when the window is wider than the allowed range. Example:
                        // step 1000, 10 steps, lower 12345 gives lower 12000 and upper 22000.
                        lower = Math.round(lower / tickSize) * tickSize;
                        if (lower + tickSize * tickCount > maxValue) {
                            lower = maxValue - tickSize * tickCount;
                        }
                        if (lower < minValue) {
                            lower = minValue;
                        }
                        axis.setLowerBound(lower);
                        axis.setUpperBound(lower + (tickSize * tickCount));
                        if (scrollOrientation == Adjustable.VERTICAL) {
                            // The vertical lower bound is saved as an absolute value, the
                            // horizontal one as an offset from minValue so autoSettings can
                            // reapply it to another day.
                            Summary.settings.setDouble("v_tick_size", (int)tickSize);
                            Summary.settings.setDouble("v_lower", lower);
                        } else {
                            Summary.settings.setDouble("h_tick_size", (int)tickSize);
                            Summary.settings.setDouble("h_lower", lower - minValue);
                        }
                        textSize.setText(Double.toString(tickSize / tickFactor));
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(AxisControlPanel.this,
                                "Ошибка в записи числа",
                                "Ошибка", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        buttonCount.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                String s = JOptionPane.showInputDialog(AxisControlPanel.this,
                        "Введите количество шагов:",
                        textCount.getText());
                if (s != null) {
                    try {
                        tickCount = Double.parseDouble(s);
                        // Only the upper bound moves, with no clamping; the window grows or
                        // shrinks from its current start.
                        axis.setUpperBound(tickSize * tickCount +
                                axis.getLowerBound());
                        if (scrollOrientation == Adjustable.VERTICAL) {
                            Summary.settings.setDouble("v_tick_count", (int)tickCount);
                        } else {
                            Summary.settings.setDouble("h_tick_count", (int)tickCount);
                        }
                        textCount.setText(Double.toString(tickCount));
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(AxisControlPanel.this,
                                "Ошибка в записи числа",
                                "Ошибка", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        if (scroll != null) {
            scroll.addAdjustmentListener(new AdjustmentListener(){
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    // Scrolling shifts the window by a fraction of its width: moving the thumb by
                    // 50 units shifts by one full window.
                    int curValue = scroll.getValue();
                    double oldBound = axis.getLowerBound();
                    if (curValue != 50) {
                        // Example: 24 steps of 3600000 ms make a one-day window; moving from 50 to
                        // 70 gives 86400000 × 20 / 50 = 34560000 ms before snapping to the step.
                        double delta = tickSize * tickCount *
                                (curValue - oldScrollValue) / 50.0;
                        if (scrollOrientation == Adjustable.VERTICAL) {
                            // A vertical scroll bar's value grows downward, so the sign is flipped
                            // to make moving the thumb up raise the visible range.
                            delta = -delta;
                        }
                        double lower = oldBound + delta;
                        lower = Math.round(lower / tickSize) * tickSize;
                        if (lower + tickSize * tickCount > maxValue) {
                            lower = maxValue - tickSize * tickCount;
                        }
                        if (lower < minValue) {
                            lower = minValue;
                        }
                        axis.setLowerBound(lower);
                        axis.setUpperBound(lower + (tickSize * tickCount));
                        if (scrollOrientation == Adjustable.VERTICAL) {
                            Summary.settings.setDouble("v_lower", lower);
                        } else {
                            Summary.settings.setDouble("h_lower", lower - minValue);
                        }
                        // The reference moves to the current value only if the axis actually
                        // moved; while the thumb is still being dragged, later events then measure
                        // only the new part of the drag.
                        if (oldBound != lower) {
                            oldScrollValue = curValue;
                        }
                        // Recentres the thumb; this fires the listener again with value 50, which
                        // skips the shift branch.
                        scroll.setValue(50);
                    }
                    // When dragging ends the reference returns to 50 to match the recentred thumb.
                    if (!e.getValueIsAdjusting()) {
                        oldScrollValue = 50;
                    }
                }
            });
        }
        // Run after the labels and listeners exist, since autoSettings writes the step and count
        // into the labels.
        setAxis(valueAxis);
        GridPanel b = new GridPanel(3, new Insets(0, 0, 0, 5));
        b.add(labelSize);
        b.add(textSize);
        b.add(buttonSize);
        b.add(labelCount);
        b.add(textCount);
        b.add(buttonCount);
        add(b);
    }

    /**
     * Установка (изменение) координатной оси для этого управляющего
     * графического компонента
     * @param axis координатная ось
     */
    public final void setAxis(ValueAxis axis) {
        this.axis = axis;
        // A null axis is stored, but no settings are read or applied.
        if (axis != null) {
            autoSettings();
        }
    }

    private void autoSettings() {
        // Upper bound rounded up to its first significant digit, e.g. 3456 gives 4000; it only
        // feeds the vertical default step.
        int ceiling = (int) getCeilingUnitSize(axis.getUpperBound());
        if (scrollOrientation == Adjustable.VERTICAL) {
            if (ceiling < 1000) {
                ceiling = 1000;
            }
            try {
                // Each stored value is read separately, and a SQLException from any read falls
                // back to that value's own default, so saved and default values can mix.
                tickCount = Summary.settings.getDouble("v_tick_count");
            } catch (SQLException ex) {
                tickCount = 10;
            }
            try {
                tickSize = Summary.settings.getDouble("v_tick_size");
            } catch (SQLException ex) {
                // Example: ceiling 4000 with the default 10 steps gives a step of 400.
                tickSize = ceiling / tickCount;
            }
            tickFactor = 1.0;
            textCount.setText(Integer.toString((int)tickCount));
            try {
                axis.setLowerBound(Summary.settings.getDouble("v_lower"));
            } catch (SQLException ex) {
                axis.setLowerBound(0);
            }
            minValue = 0;
            maxValue = 10000000000.0;
        } else {
            try {
                tickCount = Summary.settings.getDouble("h_tick_count");
            } catch (SQLException ex) {
                tickCount = 24;
            }
            try {
                tickSize = Summary.settings.getDouble("h_tick_size");
            } catch (SQLException ex) {
                // One hour in milliseconds; with the default 24 steps the window covers exactly
                // the span from minValue to maxValue.
                tickSize = 60.0 * 60.0 * 1000.0;
            }
            tickFactor = 60000.0;
            textCount.setText(Integer.toString((int)tickCount));
            // Truncates the axis's current lower bound to midnight in the default time zone;
            // minValue is one day after that, and maxValue 24 hours later.
            Calendar c = new GregorianCalendar();
            c.setTime(new Date((long)axis.getLowerBound()));
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            minValue = c.getTimeInMillis() + 24 * 60 * 60 * 1000L;
            maxValue = minValue + 24.0 * 60 * 60 * 1000L;
            try {
                // The stored offset places the window at the same time of day within the new span.
                axis.setLowerBound(minValue + Summary.settings.getDouble("h_lower"));
            } catch (SQLException ex) {
                axis.setLowerBound(minValue);
            }
        }
        // The upper bound always follows from lower bound, step and count, as in the listeners.
        axis.setUpperBound(tickSize * tickCount + axis.getLowerBound());
        textSize.setText(Double.toString(tickSize / tickFactor));
        // The same fixed-step source as in the step dialog, so the restored step takes effect on
        // the axis.
        axis.setStandardTickUnits(new TickUnitSource(){
            public TickUnit getLargerTickUnit(TickUnit unit) {
                return getCeilingTickUnit(unit.getSize());
            }

            public TickUnit getCeilingTickUnit(TickUnit unit) {
                return getCeilingTickUnit(unit.getSize());
            }

            public TickUnit getCeilingTickUnit(double size) {
                if (scrollOrientation == Adjustable.HORIZONTAL) {
                    return new DateTickUnit(DateTickUnit.SECOND,
                            (int) (tickSize/1000.0));
                } else {
                    return new NumberTickUnit(tickSize,
                            new DecimalFormat());
                }
            }

        });
    }
    
    /**
     * Получение скроллбара для изменения положения координатной оси
     * @return скроллбар
     */
    public final JScrollBar getScroll() {
        return scroll;
    }

    /**
     * Округляет значение вверх до первой значащей цифры
     * @param size шаг
     * @return значение, округлённое вверх до первой значащей цифры
     */
    public final double getCeilingUnitSize(double size) {
        // The int cast truncates toward zero, so for sizes of at least 1 this is the digit count
        // minus one; e.g. 3456 gives 3, 3456/1000 = 3.456, ceiling 4, result 4000.
        int pow10 = (int) Math.log10(size);
        return Math.ceil(size / Math.pow(10.0, pow10)) * Math.pow(10.0, pow10);
    }

    private void placeComponent(Box b, JLabel l, Component c) {
        JPanel p = new JPanel(new BorderLayout());
        p.add(l, BorderLayout.CENTER);
        p.add(c, BorderLayout.EAST);
        b.add(p);
    }

    /**
     * Минимальное значение для {@link #getLower() "нижней границы"}
     * координатной оси
     * @return минимальное значение для нижней границы
     */
    public final double getMinValue() {
        return minValue;
    }

    /**
     * Максимальное значение для {@link #getUpper() "верхней границы"}
     * координатной оси
     * @return максимальное значение для верхней границы
     */
    public final double getMaxValue() {
        return maxValue;
    }

    /**
     * Нижняя граница диапазона отображения значений на координатной оси
     * @return нижняя граница отображения значений
     */
    public final double getLower() {
        return axis.getLowerBound();
    }

    /**
     * Верхняя граница диапазона отображения значений на координатной оси
     * @return верхняя граница отображения значений
     */
    public final double getUpper() {
        return axis.getUpperBound();
    }

    /**
     * Шаг координатной оси (шаг сетки)
     * @return шаг (интервал отметок на оси)
     */
    public final double getTickSize() {
        // Divides by tickFactor, so the horizontal step comes back in minutes.
        return tickSize / tickFactor;
    }

    /**
     * Количество шагов, т.е. отметок на координатной сетке
     * @return количество шагов (отметок на оси)
     */
    public final double getTickCount() {
        return tickCount;
    }
}
