/*
 * Groups controllers under one driver. Each added controller gets the driver's own receive and
 * status handlers, and each addition or removal is announced through the driver's event base. send
 * and request fan out to every held controller in insertion order. close shuts the controllers
 * down and detaches them one at a time.
 */
package ru.norvolin.avts.monitor.network;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.events.ControllerEventArgs;
import ru.norvolin.avts.monitor.network.events.NetDriverEvents;
import ru.norvolin.avts.monitor.network.events.ReceiveEventHandler;
import ru.norvolin.avts.monitor.network.events.StatusEventHandler;

public abstract class NetDriver extends NetDriverEvents implements INetwork {
	protected final ArrayList<NetController> controllers = new ArrayList<NetController>();

	protected final ReceiveEventHandler handleReceive = new NetDriverEvents.HandleReceive();
	protected final StatusEventHandler handleStatus = new NetDriverEvents.HandleStatus();

	protected final void addController(NetController nc) {
		controllers.add(nc);
		nc.addReceiveHandler(handleReceive);
		nc.addStatusHandler(handleStatus);
		fireControllerAdded(this, new ControllerEventArgs(nc));
	}

	/**
	 * Does nothing for a controller not in the list, so no handler removal or removal event
	 * happens for it.
	 */
	protected final void removeController(NetController nc) {
		if (controllers.contains(nc)) {
			nc.removeReceiveHandler(handleReceive);
			nc.removeStatusHandler(handleStatus);
			controllers.remove(nc);
			fireControllerRemoved(this, new ControllerEventArgs(nc));
		}
	}

	public abstract void init();

	/**
	 * Takes index 0 on each pass because removeController shrinks the list; removing inside a
	 * for-each loop would throw ConcurrentModificationException.
	 */
	public void close() {
		while (!controllers.isEmpty()) {
			NetController nc = controllers.get(0);
			nc.close();
			removeController(nc);
		}
	}

	public abstract String toString();

	public final void send(NetFrame frame) {
		for (NetController nc : controllers) {
			nc.send(frame);
		}
	}

	public final void request() {
		for (NetController nc : controllers) {
			nc.request();
		}
	}
}
