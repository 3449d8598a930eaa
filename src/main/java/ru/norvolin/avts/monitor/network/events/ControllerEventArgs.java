package ru.norvolin.avts.monitor.network.events;

import ru.norvolin.avts.monitor.network.INetwork;

/**
 * Данные события добавления/удаления контроллера 
 */
public final class ControllerEventArgs {
	/**
	 * Добавленный/удаленный контроллер
	 */
	public final INetwork controller;

	/**
	 * Конструктор
	 * @param ctrl добавленный/удаленный контроллер
	 */
	public ControllerEventArgs(INetwork ctrl) {
		// The controller reference is stored as given, and no null check is made.
		controller = ctrl;
	}

}
