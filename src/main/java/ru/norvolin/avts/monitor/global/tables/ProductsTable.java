/*
 * Holds the product list shown in an editable three-column table, loaded once from the products
 * table when the model is created. Cell edits and additions write to the database first and change
 * the in-memory list only after the query succeeds. On a database error, the constructor and
 * setValueAt show a dialog and add returns false.
 */
package ru.norvolin.avts.monitor.global.tables;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.global.CashedResultSet;
import ru.norvolin.avts.monitor.global.DataBase;

/**
 * Таблица продукции
 */
public final class ProductsTable extends AbstractTableModel {
	/**
	 * Массив данных
	 */
	private final ArrayList<Product> data = new ArrayList<Product>();
	/**
	 * Массив названий колонок
	 */
	private final String[] columnNames = {"Шифр", "Наименование", "ГОСТ"};
	
	@Override public final int getColumnCount() { return 3; }
	
	/**
	 * Возвращает название колонки таблицы
	 */
	@Override
	public final String getColumnName(int column) {
		// A column index outside 0..2 throws ArrayIndexOutOfBoundsException.
		return columnNames[column];
	}
	
	public final int getRowCount() { return data.size(); }
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0: return data.get(rowIndex).getCode();
		case 1: return data.get(rowIndex).getDescription();
		case 2: return data.get(rowIndex).getGost();
		}
		return "";
	}

	/**
	 * Переопределяем модель данных. Делаем возможность редактирования таблицы
	 */
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}	

	/**
	 * Переопределяем метод для выполнения редактирования таблицы
	 */
	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Maps the table column index to the database column of the same position.
		String[] columns = {"code", "description", "gost"};
		String column = (columnIndex < 0 || columnIndex > 2) ? "" : columns[columnIndex];		

		try {
			// The row's product id picks the record, and the new value goes in as a quoted
			// literal.
			DataBase.queryUpdate("UPDATE products SET " + column + 
				" = '" + escape(aValue) + "' " +
				"WHERE id = " + data.get(rowIndex).id);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
			return;
		}
		
		// The in-memory product changes only after the database update succeeds.
		switch (columnIndex) {
		case 0: data.get(rowIndex).setCode(aValue.toString());break; 
		case 1: data.get(rowIndex).setDescription(aValue.toString()); break;
		case 2:	data.get(rowIndex).setGost(aValue.toString()); break;
		}			
	}	

	public ProductsTable() {
		super();
		
		// A load failure is shown and leaves the table empty.
		try {
			// The selected column order matches the getInt(1) to getString(4) calls below.
			CashedResultSet r = DataBase.querySelect("SELECT id, code, description, gost FROM products");
			
			while (r.next()) {
				data.add(new Product(r.getInt(1), r.getString(2), r.getString(3), r.getString(4)));
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Ошибка базы данных");
		}
	}

	public final boolean add(String newCode, String newDesc, String newGost) {
		int n;
		CashedResultSet r;
		int newId;
		
		try {
			n = DataBase.queryUpdate(
					"INSERT INTO products " +
					"(code, description, gost) " +
					"VALUES " +
					"('" + escape(newCode) + "', '" + escape(newDesc) + "', '" + escape(newGost) + "')");
			
			// Any count other than one inserted row returns false without reading an id.
			if (n != 1) {
				return false;
			}
			
			// Определим идентификатор вновь добавленной записи
			r = DataBase.querySelect("SELECT MAX(id) FROM products");
			// If MAX(id) returns no row, nothing is added and the method falls through to false.
			if (r.next()) {
				newId = r.getInt(1);			
				data.add(new Product(newId, newCode, newDesc, newGost));
				
				fireTableDataChanged();
				
				return true;
			}
	
		} catch (SQLException e) {
		}
		
		return false;
	}

	/**
	 * Linear search by id; returns the first match, or null if none has that id.
	 */
	public final Product getProduct(int id) {		
		for (Product product: data) {
			if (product.id == id) {
				return product;
			}
		}
		
		return null;
	}
	
	public final List<Product> getProducts() {
		// The ArrayList clone is a shallow copy: the list is new, but the Product objects are
		// shared with the table.
		return (List<Product>) data.clone();
	}

	/**
	 * Экранирует кавычки для подстановки значения в строковый литерал SQL.
	 */
	private static String escape(Object value) {
		// For example, O'Brien becomes O''Brien, and a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
