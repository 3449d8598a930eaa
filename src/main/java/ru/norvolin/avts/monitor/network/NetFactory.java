/*
 * Top-level network entry point that adds two drivers in its constructor, the USB-CAN one and the
 * emulated one, both built with the same flag. It subscribes its own handlers to each driver's
 * controller-added, controller-removed, receive and status events. init, close, send and request
 * loop over the drivers in the order they were added. Lookups find a driver or a controller by its
 * toString name.
 */
package ru.norvolin.avts.monitor.network;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.emulated.EmulatedDriver;
import ru.norvolin.avts.monitor.network.events.ControllerEventHandler;
import ru.norvolin.avts.monitor.network.events.DriverEventArgs;
import ru.norvolin.avts.monitor.network.events.NetDriverEvents;
import ru.norvolin.avts.monitor.network.events.NetFactoryEvents;
import ru.norvolin.avts.monitor.network.events.ReceiveEventHandler;
import ru.norvolin.avts.monitor.network.events.StatusEventHandler;
import ru.norvolin.avts.monitor.network.usbcan.USBCANDriver;

public final class NetFactory extends NetFactoryEvents implements
		INetwork {
	private final ArrayList<NetDriver> drivers = new ArrayList<NetDriver>();

	public final ArrayList<NetDriver> getDrivers() {
		return drivers;
	}

	/**
	 * The no-argument form passes false as the flag given to both drivers.
	 */
	public NetFactory() {
		this(false);
	}

	public NetFactory(boolean ini) {
		addDriver(new USBCANDriver(ini));
		addDriver(new EmulatedDriver(ini));
	}

	public final void init() {
		for (NetDriver nd : drivers) {
			nd.init();
		}
	}

	public final void close() {
		for (NetDriver nd : drivers) {
			nd.close();
		}
	}

	/**
	 * Returns the first driver whose toString equals name, or null if none matches; a null name
	 * also gives null, since String.equals(null) is false.
	 */
	public final NetDriver findDriver(String name) {
		for (NetDriver nd : drivers) {
			if (nd.toString().equals(name)) {
				return nd;
			}
		}

		return null;
	}

	/**
	 * Scans drivers in added order, then each driver's controllers, and returns the first name
	 * match or null; it reads the protected list directly, which sharing the package allows.
	 */
	public final NetController findController(String name) {
		for (NetDriver nd : drivers) {
			for (NetController c : nd.controllers) {
				if (c.toString().equals(name)) {
					return c;
				}
			}
		}

		return null;
	}

	/**
	 * These initialisers run before the constructor body even though they appear later, so
	 * addDriver never subscribes null handlers.
	 */
	private final ControllerEventHandler handleCtrlAdd = new NetFactoryEvents.HandleControllerAdd();
	private final ControllerEventHandler handleCtrlRemove = new NetFactoryEvents.HandleControllerRemove();
	private final ReceiveEventHandler handleReceive = new NetDriverEvents.HandleReceive();
	private final StatusEventHandler handleStatus = new NetDriverEvents.HandleStatus();

	private void addDriver(NetDriver nd) {
		nd.addCtrlAddedHandler(handleCtrlAdd);
		nd.addCtrlRemovedHandler(handleCtrlRemove);
		nd.addReceiveHandler(handleReceive);
		nd.addStatusHandler(handleStatus);
		drivers.add(nd);
		fireDriverAdded(this, new DriverEventArgs(nd));
	}

	private void removeDriver(NetDriver nd) {
		nd.removeCtrlAddedEventHandler(handleCtrlAdd);
		nd.removeCtrlRemovedEventHandler(handleCtrlRemove);
		nd.removeReceiveHandler(handleReceive);
		nd.removeStatusHandler(handleStatus);
		drivers.remove(nd);
		fireDriverRemoved(this, new DriverEventArgs(nd));
	}

	public final void send(NetFrame frame) {
		for (NetDriver nd : drivers) {
			nd.send(frame);
		}
	}

	public final void request() {
		for (NetDriver nd : drivers) {
			nd.request();
		}
	}
}
