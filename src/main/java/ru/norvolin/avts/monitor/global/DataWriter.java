/*
 * Listens for device property changes and stores them. Selected ID2 and IS1 readings are appended
 * to the log table for enabled tools. ID2 production is summed into the stat table per tool,
 * product, shift, device type, data type and hour. Any failure is shown in a dialog instead of
 * propagating.
 */
package ru.norvolin.avts.monitor.global;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;

import ru.norvolin.avts.monitor.datatypes.DeviceEntry;
import ru.norvolin.avts.monitor.datatypes.TimedValue;
import ru.norvolin.avts.monitor.datatypes.Tool;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.ID2.ID2;
import ru.norvolin.avts.monitor.devices.IS1.IS1;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;

public final class DataWriter {
	/**
	 * Set while an error dialog is open, so other failures arriving meanwhile show no dialog.
	 */
	private boolean isShow = false;

	private final DateFormat statDateFormat
		= new SimpleDateFormat("yyyy-MM-dd HH:00:00");

	/**
	 * Logs the current and overall lengths of ID2 counters and the speed of IS1 counters.
	 */
	private static boolean acceptChangesLog(DeviceEntry d, int dataType) {
		if (d.type == Device.Types.ID2)
			if (dataType == ID2.PropertyTypes.Current || dataType == ID2.PropertyTypes.Overall) {
				return true;
			}
		if (d.type == Device.Types.IS1)
			if (dataType == IS1.PropertyTypes.Current) {
				return true;
			}
		return false;
	}

	/**
	 * Only the production of ID2 counters is accumulated in stat.
	 */
	private static boolean acceptChangesStat(DeviceEntry d, int dataType) {
		if (d.type == Device.Types.ID2)
			if (dataType == ID2.PropertyTypes.Production) {
				return true;
			}
		return false;
	}

	public final DevicePropertyChangedHandler devicePropertyChanged() {
		return new DevicePropertyChangedHandler() {
			public void handle(Object sender, DevicePropertyChangedArgs args) {
				// The sender must be a Device; its entry supplies the type used by the filters and
				// the tool lookup.
				DeviceEntry device = ((Device)sender).getEntry();

				try {
					if (acceptChangesLog(device, args.dataType)) {
						// For logged properties, the new value must be a Double.
						double value = (Double)args.newValue;

						Tool tool = Summary.tools.lookupByDevice(device);

						// Readings from devices with no tool, or with a disabled one, are dropped.
						if (tool != null && tool.isEnabled()) {
							DataBase.queryUpdate(
									"INSERT INTO log (tool_id, prod_id, shift, device_type, data_type, value, time) VALUES(" +
									tool.id + ", " + tool.getProduct().id + ", " + Summary.shift.getNum() + ", " +
									device.type + ", " + args.dataType + ", " + value + ", '" +
									new Timestamp(System.currentTimeMillis()).toString() + "')");
						}
					}

					if (acceptChangesStat(device, args.dataType)) {
						Tool tool = Summary.tools.lookupByDevice(device);

						// For production, the new value must be a TimedValue: its time picks the
						// hourly bucket and its value is the increment.
						TimedValue tv = (TimedValue)args.newValue;

						if (tool != null) {
							String sqlTime = statDateFormat.format(tv.time);

							// The update runs first and adds to an existing hourly row, returning
							// how many rows matched.
							int result = DataBase.queryUpdate(
									" UPDATE stat SET value = value + " + tv.value +
									" WHERE tool_id = " + tool.id + " AND prod_id = " +
									tool.getProduct().id + " AND shift = " + Summary.shift.getNum() +
									" AND device_type = " + device.type + " AND data_type = " + args.dataType +
									" AND time = '" + sqlTime + '\'');

							// Zero rows means this hour has no bucket yet, so one is created
							// holding the increment; for example, 5 then 3 within one hour leaves
							// 8.
							if (result == 0) {
								DataBase.queryUpdate(
										"INSERT INTO stat (tool_id, prod_id, shift, device_type, data_type, value, time) VALUES(" +
										tool.id + ", " + tool.getProduct().id + ", " + Summary.shift.getNum() + ", " +
										device.type + ", " + args.dataType + ", " + tv.value + ", '" + sqlTime +"')");
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends up here, including a value of the wrong type.
					if (!isShow) {
						isShow = true;
						JOptionPane.showMessageDialog(null, e);
						isShow = false;
					}
				}
			}
		};
	}
}
