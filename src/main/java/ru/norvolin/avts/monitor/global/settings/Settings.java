package ru.norvolin.avts.monitor.global.settings;

import java.sql.SQLException;

/**
 * Данный класс является классом, предназначеным для получения конфигурационных данных, например интервала дискретности,
 * путей расположения файлов и пр. ... <p>
 * Реализованный концепт позволяет при небольших изменениях обеспечить чтение настроечных данных из любого другого источника,
 * будь-то текстовый или xml-файл, или любое хранилище данных.
 */

public abstract class Settings {

	/**
	 * Возвращает значение как int
	 * @param name
	 * @return
	 * @throws SQLException 
	 * @throws NumberFormatException 
	 */
	public final int getInt(String name) throws SQLException {
		// A stored value that is not an integer throws NumberFormatException, which is unchecked
		// and not wrapped.
		return Integer.parseInt(getString(name));
	}

	/**
	 * Возвращает значение как double
	 * @param name
	 * @return
	 * @throws SQLException 
	 */
	public final double getDouble(String name) throws SQLException {
		// The stored text must be in the form Double.parseDouble accepts, using a dot and not a
		// comma.
		return Double.parseDouble(getString(name));
	}

	/**
	 * Если нет данных, то выкинется SQLException (в xml-файле свойство будет null)
	 * @param name
	 * @return
	 * @throws SQLException
	 */
	public abstract String getString(String name) throws SQLException;

	/**
	 * Сохраняет значение как int
	 * @param name
	 * @param value
	 */
	public final void setInt(String name, int value) {
		// The value is stored as its decimal text, so getInt reads back the same number.
		setString(name, String.valueOf(value));
	}

	/**
	 * Сохраняет значение как double
	 * @param name
	 * @param value
	 */
	public final void setDouble(String name, double value) {
		setString(name, String.valueOf(value));
	}

	/**
	 * Сохраняет значение как String
	 * @param name
	 * @param value
	 */
	public abstract void setString(String name, String value);

	/**
	 * Вызывается при сохранении значений. По умолчанию не делает ничего
	 */
	public void close() {}
}
