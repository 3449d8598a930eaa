/*
 * Filters property updates for an ID2 device and turns its overall counter into production per
 * interval. An Overall change during a working shift, for an enabled tool, is sent to
 * device.processData as a timestamped Production value. A Production update is answered by
 * updateProduction. That method keeps the last counter in production, loads it from the store
 * table on first use and writes each new one back. As a shift observer, it clears production and
 * sends zero Current and Overall frames on any notice while the shift is not working.
 */
package ru.norvolin.avts.monitor.devices.ID2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import ru.norvolin.avts.monitor.datatypes.TimedValue;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.SimpleUpdateStrategy;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.NetFrame;

public final class ID2UpdateStrategy extends SimpleUpdateStrategy implements Observer {

	@Override
	public final Object update(final int type, final Object oldValue,
			final Object newValue) {
		switch (type) {
		case ID2.PropertyTypes.Overall:
			// Outside a shift, or without an enabled tool for this device, no Production is made.
			if (!Summary.shift.isWorking()) break;
			Tool current_tool = Summary.tools.lookupByDevice(device.getEntry());
			if ((current_tool == null) || (!current_tool.isEnabled()))
				break;
			device.processData(ID2.PropertyTypes.Production, new TimedValue(new Date(), (Double) newValue));
			// After the break, Overall still goes through super.update like any other property.
			break;
			
		case ID2.PropertyTypes.Production:
			// Production skips super.update; null from updateProduction means nothing is passed
			// on.
			return updateProduction((TimedValue) newValue);
		}

		return super.update(type, oldValue, newValue);
	}

	private final Device device;

	/**
	 * 0 means the stored counter has not been read yet. After that it holds the time in ms of the
	 * last accepted Production.
	 */
	private long lastUpdateProduction = 0;
	private final long lastUpdateOverall = 0;
	/**
	 * Last counter reading, which each new reading is measured against.
	 */
	private double production = 0.0;

	private Object updateProduction(TimedValue new_production) {
		if (!Summary.shift.isWorking())
			return null;

		// First call: load the saved counter, or insert a zero row so the later update statement
		// has a row to change.
		if (lastUpdateProduction == 0) {
			try {
				CashedResultSet rs = DataBase.querySelect("select value from store where data_type = "
						+ ID2.PropertyTypes.Production
						+ " and device_id = "
						+ device.getId());

				if (rs.next()) {
					production = rs.getDouble(1);
				} else {
					DataBase.queryUpdate("insert into store values (" + device.getId() + ", "
							+ ID2.PropertyTypes.Production + ", 0)");
				}
			} catch (SQLException e) {
				// Nothing is reported until the stored counter can be read; the next call tries
				// again, as lastUpdateProduction is still 0.
				e.printStackTrace();
				return null;
			}
		} else {
			// Later calls are throttled: one within updateInterval (2000 ms by default) of the
			// last accepted one is dropped.
			if (System.currentTimeMillis() - lastUpdateProduction < updateInterval)
				return null;
		}

		// A reading below half the base counts as a counter reset, so the whole reading counts:
		// base 100, reading 30 gives 30, not -70.
		if (new_production.value < production / 2.0)
			production = 0.0;

		// Base 100 and reading 112.5 give 12.5, and the base becomes 112.5.
		final TimedValue result = new TimedValue(new_production.time,
				new_production.value - production);
		production = new_production.value;
		try {
			DataBase.queryUpdate("update store set value = " + production
					+ " where device_id = " + device.getId() + " and data_type = "
					+ ID2.PropertyTypes.Production);
		} catch (SQLException e) {
			// A failed write is only printed; the result is still returned and the new base stays
			// in memory.
			e.printStackTrace();
		}

		lastUpdateProduction = System.currentTimeMillis();
		
		return result;
	}

	public final void update(final Observable observable, final Object o) {
		if (!Summary.shift.isWorking()) {
			production = 0.0;
			
			// Sends a one-byte zero payload for Current and Overall, with id 0 rather than this
			// device's id.
			Summary.network.send(new NetFrame(0, ID2.type, ID2.PropertyTypes.Current, new byte[] {0}));
			Summary.network.send(new NetFrame(0, ID2.type, ID2.PropertyTypes.Overall, new byte[] {0}));
		}
	}

	public static final long DefaultUpdateInterval = 2000;

	public ID2UpdateStrategy(Device parent) {
		this.device = parent;
		// Registers with the shift on construction; nothing here removes it.
		Summary.shift.addObserver(this);
		updateInterval = DefaultUpdateInterval;
	}
}
