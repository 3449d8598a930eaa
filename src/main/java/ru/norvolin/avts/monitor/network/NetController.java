/*
 * Base for one network controller, which is initialised, sends frames and requests, reports status
 * and is closed.
 */
package ru.norvolin.avts.monitor.network;

import ru.norvolin.avts.monitor.network.events.NetControllerEvents;

public abstract class NetController extends NetControllerEvents implements INetwork{
	
	public abstract void send(NetFrame frame);
	public abstract void request();
	public abstract void init();
	public abstract void close();
	/**
	 * Its toString serves as the name that NetFactory.findController matches against.
	 */
	@Override
	public abstract String toString();
	public abstract String getStatus();
}
