package ru.norvolin.avts.monitor.gui.charts;

import java.util.Date;

import javax.swing.JPanel;

import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;

/**
 * Этот класс позволяет создавать панели с графиками и
 * получать списки доступных вариантов данных для графиков
 * каждого типа оборудования.
 */
public final class ChartFactory {

    /**
     * Создание новой панели с графиком
     * @param tool оборудование, для которого строятся данные
     * @param currentDate дата графика
     * @param period период, за который необходимо построить график
     * @param fieldClass класс данных для графика
     * @param shift смена: 0 — все смены, 1 — первая смена и т.д.
     * @return панель с графиком
     */
    public static JPanel createChart(Tool tool,
            Date currentDate, Class period, Class fieldClass, int shift) {
        // Device type 1 is handled by ID2Chart and type 4 by IS1Chart; any other type gets an
        // empty panel.
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            return new ID2Chart(tool, currentDate, period, fieldClass, shift);
        } else if (type == Device.Types.IS1) {
            // The last argument is always false here.
            return new IS1Chart(tool, currentDate, period, fieldClass, shift, false);
        } else {
            return new JPanel();
        }
    }

    /**
     * Получение массива строк (заголовков меню), соответствующих
     * доступным периодам для графиков
     * @param tool оборудование, для которого необходим список
     * доступных периодов
     * @return массив строк
     */
    public static String[] getPeriodStrings(Tool tool) {
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            // Returns the shared static array itself, so changes made by a caller affect every
            // later call.
            return ID2Chart.periodStrings;
        } else if (type == Device.Types.IS1) {
            return IS1Chart.periodStrings;
        } else {
            // An unknown device type gives an empty array instead of null, so callers can loop
            // over it without a null check.
            return new String[0];
        }
    }

    /**
     * Получение массива классов, соответствующих
     * классам периодов данных, установленных для
     * типа оборудования
     * @param tool оборудование, для которого нужен массив
     * @return массив классов периодов
     */
    public static Class[] getPeriodClasses(Tool tool) {
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            return ID2Chart.periodClasses;
        } else if (type == Device.Types.IS1) {
            return IS1Chart.periodClasses;
        } else {
            return new Class[0];
        }
    }

    /**
     * Получение массива строк формата дат
     * ({@link java.text.SimpleDateFormat SimpleDateFormat})
     * для каждого периода.
     * @param tool оборудование, для которого нужен массив
     * @return массив строк формата дат
     */
    public static String[] getSpinnerStrings(Tool tool) {
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            return ID2Chart.spinnerStrings;
        } else if (type == Device.Types.IS1) {
            return IS1Chart.spinnerStrings;
        } else {
            return new String[0];
        }
    }

    /**
     * Получение двумерного массива строк (заголовков меню),
     * соответствующих доступным вариантам графиков
     * для каждого периода
     * @param tool оборудование, для которого нужен массив
     * @return двумерный массив строк
     */
    public static String[][] getItemStrings(Tool tool) {
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            return ID2Chart.itemStrings;
        } else if (type == Device.Types.IS1) {
            return IS1Chart.itemStrings;
        } else {
            // The arrays from these methods are indexed in parallel: period i has spinner format i
            // and item row i.
            return new String[0][0];
        }
    }

    /**
     * Получение двумерного массива классов для каждого пункта
     * меню - варианта графика
     * @param tool оборудование, для которого нужен массив
     * @return двумерный массив классов
     */
    public static Class[][] getItemClasses(Tool tool) {
        int type = tool.getDeviceType();
        if (type == Device.Types.ID2) {
            return ID2Chart.itemClasses;
        } else if (type == Device.Types.IS1) {
            return IS1Chart.itemClasses;
        } else {
            return new Class[0][0];
        }
    }
}
