/*
 * Polls the USB/CAN library on a background thread and routes what it reads to per-module
 * controllers. Each cycle sleeps, reads every pending frame between beginReadFrames and
 * endReadFrames, and dispatches each frame by event type. It then has every controller convert and
 * publish its buffered frames. Frames and status for an unknown module handle go to a shared
 * controller whose addFrame and changeStatus do nothing.
 */
package ru.norvolin.avts.monitor.network.usbcan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import ru.norvolin.avts.monitor.datatypes.ByteReader;
import ru.norvolin.avts.monitor.global.Summary;
import ru.norvolin.avts.monitor.network.NetController;
import ru.norvolin.avts.monitor.network.NetDriver;
import ru.norvolin.avts.monitor.usbcan.CANFrame;
import ru.norvolin.avts.monitor.usbcan.USBCAN;

public final class USBCANDriver extends NetDriver {

	/** Вспомогательный контроллер для приема всех данных, адресованных отсутствующим контроллерам */
	protected final static MockController mockController = new MockController();

	final class processCAN extends Thread {
		@Override
		public final void run() {

			while (doProcess) {

				try {
					// An interrupt is only printed; the loop goes on and ends only when doProcess
					// turns false.
					sleep(Summary.processor.getUpdateDevicesInterval());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// The count fixes how many readFrame calls follow; a fresh CANFrame is filled each
				// time, so frames buffered in controllers never share one object.
				int count = USBCAN.beginReadFrames();
				int remaining = count;

				// Производим чтение
				while (remaining-- > 0) {
					CANFrame frame = new CANFrame();
					USBCAN.readFrame(frame);
					readFrame(frame);
				}

				USBCAN.endReadFrames();

				// Если были прочитаны пакеты, обработаем их
				if (count != 0) processFrames();
			}
		}

		private void readFrame(CANFrame frame) {
			switch (frame.event) {
			case USBCAN.ModuleAdded:
				addController(new USBCANController(frame.module));
				System.out.println(logDateFormat.format(new Date()) + "USBCAN module added: " + frame.module);
				break;
			case USBCAN.FrameReceived:
				findController(frame.module).addFrame(frame);
				break;
			case USBCAN.StatusChanged:
				// Status is 16 bits, with data[0] as the low byte and data[1] as the high byte;
				// for example 0x02 and 0x01 give 0x0102, which getStatus shows as "OVERRUN REGTEST
				// ".
				int status = ByteReader.readByte(frame.data[0]);
				status += ByteReader.readByte(frame.data[1]) << 8;
				USBCANController ctrl = findController(frame.module);
				ctrl.changeStatus(status);
				System.out.println(logDateFormat.format(new Date()) + "USBCAN module " + frame.module + " status changed to: " + ctrl.getStatus());
				break;
			case USBCAN.ModuleFatalDisconnected:
				removeController(findController(frame.module));
				System.out.println(logDateFormat.format(new Date()) + "USBCAN module disconnected: " + frame.module);
				break;
			}
		}
	}

	/**
	 * Volatile so the polling loop sees close clearing it from another thread.
	 */
	protected volatile boolean doProcess = false;
	protected processCAN process;

	/** Общий формат даты для вывода лога */
	private final static DateFormat logDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss   ");

	public USBCANDriver() {}
	/**
	 * Only this constructor can start the driver at once; the no-argument one leaves init to the
	 * caller.
	 */
	public USBCANDriver(boolean ini) {
		if (ini) init();
	}

	/** Инициализация драйвера и запуск потока обработки */
	@Override
	public final void init() {
		// Without the native library nothing starts and no message is shown.
		if (USBCAN.libraryLoaded) {
			if (USBCAN.initDriver()) {
				doProcess = true;
				process = new processCAN();
				process.start();
			} else
				JOptionPane.showMessageDialog(null, "Невозможно инициализировать драйвер USB/CAN\n" +
						"Программа будет запущенабез поддержки CAN-сети", "Ошибка", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Завершение потока, закрытие всех соединений с сетью USB/CAN */
	@Override
	public final void close() {
		// Выключаем соединение
		doProcess = false;
		// Joining waits for the current cycle, sleep included, to finish, so the thread no longer
		// calls USBCAN once the driver is closed below.
		if (process != null)
			if (process.isAlive()) try {
				process.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		process = null;

		super.close();

		if (USBCAN.libraryLoaded) USBCAN.closeDriver();
	}

	@Override
	public final String toString() {
		return "USB/CAN Driver";
	}

	/** Конвертировать пачку пришедших данных у всех контроллеров */
	final void processFrames() {
		// Each controller is cast, so the list must hold only USBCANController instances; receive
		// events fire on the polling thread.
		for (NetController controller : controllers) {
			((USBCANController) controller).processFrames();
		}
	}

	/** Ищем контроллер, которому принадлежит пакет
	 * @param module дескриптор USB/CAN для поиска
	 * @return USB/CAN Контроллер, обслуживающий такой дескриптор
	 */
	protected final USBCANController findController(byte module)
	{
		// Linear search in which the first controller with a matching handle wins.
		for (NetController controller : controllers) {
			USBCANController ctrl = (USBCANController)controller;
			if (ctrl.Handle() == module)
				return ctrl;
		}
		return mockController;
	}
}
