package ru.norvolin.avts.monitor.global.settings;

import java.sql.SQLException;

import javax.swing.JOptionPane;

import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;

/**
 * Класс для хранения настроек в базе данных
 */
public final class SettingsDB extends Settings {

	/**
	 * Находит параметр в базе данных и передаёт значение в виде строки
	 * @throws SQLException если данных нет
	 */
	@Override
	public final String getString(String name) throws SQLException {
		// The name is escaped because it is joined into the SQL text and not bound as a parameter.
		CashedResultSet r = DataBase.querySelect("SELECT value FROM params WHERE name = '" + escape(name) + '\'');
		if(r.next()) 
			return r.getString(1);
		else throw new SQLException();
	}

	/**
	 * Устанавливает указаный параметр
	 */
	@Override
	public final void setString(String name, String value) {
		try {
			int i = DataBase.queryUpdate("UPDATE params SET value = '" + escape(value) + "' WHERE name = '" + escape(name) + '\'');
			// Zero updated rows means the name is new, so an insert follows; this sequence is not
			// atomic.
			if(i == 0)
				DataBase.queryUpdate("INSERT INTO params (name, value) VALUES ('" + escape(name) + "', '" + escape(value) + "')");
			
		} catch (SQLException e) {
			// A write failure is printed and shown, as the value is not kept.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}		
	}
	
	/**
	 * Экранирует одинарные кавычки для подстановки в строковый литерал SQL
	 */
	private static String escape(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
}
