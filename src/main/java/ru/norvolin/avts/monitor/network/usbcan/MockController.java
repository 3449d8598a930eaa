package ru.norvolin.avts.monitor.network.usbcan;

import ru.norvolin.avts.monitor.usbcan.CANFrame;

/**
 * Специальный контроллер для приема всех данных, адресованных отсутствующим контроллерам
 */
public final class MockController extends USBCANController {
	public MockController() {
		super((byte)0);
	}

	@Override
	public final void addFrame(CANFrame frame) {
	}

	@Override
	public final void changeStatus(int status) {
	}
}
