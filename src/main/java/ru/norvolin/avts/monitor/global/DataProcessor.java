/*
 * Drives periodic polling with two timers: one sends a request through every network driver, and
 * the other refreshes every device's status. Both timers skip their work until Summary reports
 * initialization. Received frames are routed to the device each frame names. Writes are wrapped
 * into frames and sent over the network.
 */
package ru.norvolin.avts.monitor.global;

import java.util.Timer;
import java.util.TimerTask;

import ru.norvolin.avts.monitor.datatypes.DataEntry;
import ru.norvolin.avts.monitor.devices.Device;
import ru.norvolin.avts.monitor.network.INetwork;
import ru.norvolin.avts.monitor.network.NetDriver;
import ru.norvolin.avts.monitor.network.NetFrame;
import ru.norvolin.avts.monitor.network.events.ReceiveEventArgs;
import ru.norvolin.avts.monitor.network.events.ReceiveEventHandler;

public final class DataProcessor {
	/**
	 * Each Timer runs its own background thread; startTimer replaces both together.
	 */
	Timer updateDataTimer = null;
	Timer updateDevicesTimer = null;

	public static final int defaultDataInterval = 2000;
	public static final int defaultDevicesInterval = 500;
	/**
	 * Delay in milliseconds before the first run of either timer.
	 */
	public static final int initialUpdatePeriod  = 1000;

	private int updateDataInterval = defaultDataInterval;
	private int updateDevicesInterval = defaultDevicesInterval;

	public final int getUpdateDataInterval() { return updateDataInterval; }
	public final void setUpdateDataInterval(int value) {
		updateDataInterval = value;
		// Changing either interval reschedules both timers and restarts their initial delay.
		startTimer();
	}
	public final int getUpdateDevicesInterval() { return updateDevicesInterval; }
	public final void setUpdateDevicesInterval(int value) {
		updateDevicesInterval = value;
		startTimer();
	}

	final void startTimer() {
		// A cancelled Timer cannot be rescheduled, so the old one is cancelled and a new one is
		// created.
		if (updateDataTimer != null)
			updateDataTimer.cancel();
		updateDataTimer = new java.util.Timer();
		updateDataTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The constructor runs inside Summary's static initializer, so ticks do nothing
				// until that setup has finished.
				if (Summary.isInitialized()) {
					requestAllDevices();
				}
			}
		}, initialUpdatePeriod, updateDataInterval);


		if (updateDevicesTimer != null)
			updateDevicesTimer.cancel();
		updateDevicesTimer = new java.util.Timer();
		updateDevicesTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (Summary.isInitialized()) {
					updateAllDevices();
				}
			}
		}, initialUpdatePeriod, updateDevicesInterval);
	}

	public DataProcessor() {
		startTimer();
	}

	public final void close() {
		// Both timers exist once the constructor has run.
		updateDataTimer.cancel();
		updateDevicesTimer.cancel();
	}

	public final ReceiveEventHandler onRecieve() {
		return new ReceiveEventHandler() {
			public void handle(INetwork sender,
					ReceiveEventArgs args) {
				// Each frame's device entry selects the target device, which decodes the frame's
				// data itself.
				for (NetFrame frame : args.frames)
					Summary.devices.getDevice(frame.device).processData(frame.data);
			}
		};
	}

	/**
	 * Обновление состояния всех устройств.
	 */
	private static void updateAllDevices() {
		for (Device device : Summary.devices.getDevices()) {
			device.updateStatus();
		}
	}

	/**
	 * Отправление запросов всем драйверам.
	 */
	public static void requestAllDevices() {
		for (NetDriver driver : Summary.network.getDrivers())
			driver.request();
	}

	/**
	 * Запись свойства устройства.
	 * @param device запрашиваемое устройство.
	 * @param data записываемые данные.
	 */
	public final void set(Device device, DataEntry data) {
		// The device's entry addresses the frame, and the network layer delivers it.
		Summary.network.send(new NetFrame(device.getEntry(), data));
	}
}
