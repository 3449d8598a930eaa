/*
 * Shared contract for pushing a frame out and issuing a request.
 */
package ru.norvolin.avts.monitor.network;

public interface INetwork {
	public void send(NetFrame frame);
	public void request();
}
