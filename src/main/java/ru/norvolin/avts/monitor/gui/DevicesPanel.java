/*
 * Shows the devices of Summary.devices in a single-selection list on the left and the selected
 * device's properties in an editable two-column table on the right. Both models read live data on
 * each call and share the selected device held in the device field. Added, removed and status
 * events refresh the list and then the table. Property events reach the table only through one
 * handler, which the selection listener moves from the old device to the new one.
 */
package ru.norvolin.avts.monitor.gui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.devices.events.DeviceEventArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceEventHandler;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DevicePropertyChangedHandler;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedArgs;
import ru.norvolin.avts.monitor.devices.events.DeviceStatusChangedHandler;
import ru.norvolin.avts.monitor.global.Summary;

public final class DevicesPanel extends JPanel
{
	final DevicesDataModel devDataModel;
	final PropertiesDataModel propDataModel;

	final JList listDevices;
	final JTable	 tableProperties;

	/**
	 * The selected device, read by both models; the list model clears it when the device list
	 * becomes empty.
	 */
	Device device;
	Device prevDevice;

	private final class DevicesDataModel extends AbstractListModel {

		public DevicesDataModel()
		{
			// The handler fields below are initialized before this constructor body runs, so the
			// handlers registered here are not null.
			Summary.devices.addDeviceAddedHandler(deviceChangedHandler);
			Summary.devices.addDeviceRemovedHandler(deviceChangedHandler);
			Summary.devices.addDevicesStatusChangedHandler(statusHandler);
		}

		private final DeviceEventHandler deviceChangedHandler = new DeviceEventHandler()
		{
			@Override
			public void handle(Object sender, DeviceEventArgs e)
			{
				fireContentsChanged();
			}
		};

		private final DeviceStatusChangedHandler statusHandler = new DeviceStatusChangedHandler()
		{
			@Override
			public void handle(Object sender, DeviceStatusChangedArgs e)
			{
				fireContentsChanged();
			}
		};

		public final int getSize() {
			int size = Summary.devices.getDevices().size();
			// Asking for the size also resets the selection: when the device list is empty, the
			// table's device is dropped.
			if (size == 0) device = null;
			return size;
		}

		public final void fireContentsChanged()
		{
			fireContentsChanged(DevicesDataModel.this, 0, getSize() - 1);
			// Every list change also refreshes the property table, so it follows status changes
			// and removals.
			propDataModel.fireTableDataChanged();
		}

		public final Object getElementAt(int index)
		{
			return Summary.devices.getDevices().get(index);
		}
	}

	private final class PropertiesDataModel extends AbstractTableModel
	{
		/**
		 * Property ids of the selected device in ascending order, which gives the row order; null
		 * when no device is selected, which yields zero rows.
		 */
		private ArrayList<Integer> keys = null;

		public final int getRowCount()
		{
			if (keys != null)
				return keys.size();
			else
				return 0;
		}

		public final int getColumnCount()
		{
			return 2;
		}

		public final String getColumnName(int col)
		{
			if (col == 0)
				return "Параметр";
			else
				return "Значение";
		}

		public final void fireTableDataChanged()
		{
			super.fireTableDataChanged();

			if (device != null) {
				// The ids are the keys of the device's id-to-name map, and sorting fixes the row
				// order: for example, ids {7, 2, 5} become rows 2, 5, 7.
				keys = new ArrayList<Integer>(device.getPropertyNames().keySet());
				Collections.sort(keys);
			} else keys = null;
		}

		public final Object getValueAt(int row, int column)
		{
			if (device != null)
			{
				if (column == 0)
					return device.getPropertyNames().get(keys.get(row));
				else
					return device.getProperty(keys.get(row).intValue());
			}
			else
				return "";
		}

		public final boolean isCellEditable(int row, int col)
		{
			return col == 1;
		}

		public final void setValueAt(Object val, int row, int col)
		{
			try
			{
				// The typed text is parsed as a Double, so "12.5" is stored as 12.5, while "abc"
				// throws NumberFormatException and shows the message below without changing the
				// device.
				device.setProperty(keys.get(row).intValue(), new Double(val.toString()));
				fireTableDataChanged();
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(DevicesPanel.this, "Параметр счётчика должен быть числом", "Ошибка", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public DevicesPanel()
	{
		prevDevice = null;

		devDataModel = new DevicesDataModel();
		propDataModel = new PropertiesDataModel();
		listDevices = new JList(devDataModel);
		tableProperties = new JTable(propDataModel);

		setLayout(new GridLayout(1, 2));

		add(new JScrollPane(listDevices));
		add(new JScrollPane(tableProperties));

		listDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listDevices.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {

				// Detaches from the device being left now.
				prevDevice = device;

				// Taking the single shared handler off the old device stops its property changes
				// from redrawing the table after the selection has moved.
				if (prevDevice != null)
					prevDevice.removePropertyChangedHandler(propertyHandler);

				device = (Device) listDevices.getSelectedValue();
				propDataModel.fireTableDataChanged();

				if (device != null)
					device.addPropertyChangedHandler(propertyHandler);
			}
		});
	}

	/**
	 * Created by an instance field initializer, which runs before the constructor body, so it
	 * exists before any selection event uses it.
	 */
	final DevicePropertyChangedHandler propertyHandler =
		new DevicePropertyChangedHandler()
	{
		@Override
		public void handle(Object sender, DevicePropertyChangedArgs e)
		{
			propDataModel.fireTableDataChanged();
		}
	};
}
