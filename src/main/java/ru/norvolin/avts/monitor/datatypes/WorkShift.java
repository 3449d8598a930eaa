package ru.norvolin.avts.monitor.datatypes;

import java.sql.SQLException;
import java.util.Observable;

import ru.norvolin.avts.monitor.global.Summary;

/**
 * Class that implements the work shift. 
 * When the work shift is changed, its number is stored to local settings.
 * Then the observers are notified.<br>
 * This class is 'observable', the observers notified when the number of work shift changes.
 */
public final class WorkShift extends Observable {

    public static final int STOPWORK = 0;

    public WorkShift() {
        try {
            // If the setting cannot be read, the shift starts as STOPWORK.
            _num = Summary.settings.getInt("shiftnum");
        } catch (SQLException e) {
            _num = STOPWORK;
        }
    }

    /**
     * Work shift number.
     */
    private int _num;

    public int getNum() {
        return _num;
    }

    /**
     * Sets work shift number. If STOPWORK is set, the working state is set to false.
     * In these cases the work shift is stored in settings and the observers notified.
     * @param num new value.
     */
    public void setNum(final int num) {
        // Any zero or negative number is stored as STOPWORK.
        _num = (num > 0) ? num : STOPWORK;
        // The number is persisted before observers are notified, so observers read the stored
        // value.
        Summary.settings.setInt("shiftnum", _num);
        setChanged();
        notifyObservers();
    }

    /**
     * Work shift number non-zero?
     * @return true if working
     */
    public boolean isWorking() {
        return _num != STOPWORK;
    }
}
