package ru.norvolin.avts.monitor.network.events;

import java.util.ArrayList;

import ru.norvolin.avts.monitor.network.NetFrame;

/**
 * Данные события получения сообщений
 */
public final class ReceiveEventArgs {
	/**
	 * Список полученных пакетов
	 */
	public final ArrayList<NetFrame> frames;

	/**
	 * Конструктор
	 * @param packets список полученных пакетов
	 */
	public ReceiveEventArgs(ArrayList<NetFrame> packets) {
		// The list is kept by reference, so a handler that changes it affects every later handler.
		this.frames = packets;
	}

}
