/*
 * Rebuilds a test database: it opens or creates the database embedded, drops and recreates seven
 * tables, and fills six of them from CSV files with Derby's SYSCS_UTIL.SYSCS_IMPORT_DATA
 * procedure. It then closes the database and shows an empty frame. Drops come first so the creates
 * cannot fail on existing tables, and every create precedes the import that needs it.
 */
package ru.norvolin.avts.monitor.test;

import java.sql.CallableStatement;

import javax.swing.JFrame;

import ru.norvolin.avts.monitor.global.DataBase;

public final class TestCreateTable extends JFrame {

	public TestCreateTable() {

		try {
			// Opens or creates the test database.
			DataBase.open(DataBase.EMBEDED, "testDB;create=true", "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each drop is tried on its own: a missing table (all of them on a first run) is only
		// printed and the other tables are still dropped.
		String[] drops = {
			"drop table log",
			"drop table products",
			"drop table showproperties",
			"drop table stat",
			"drop table tools",
			"drop table params",
			"drop table store"
		};
		for (String drop : drops) {
			try {
				DataBase.queryUpdate(drop);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Creates and imports share one try block, so the first failure skips everything after it;
		// the database is still closed below.
		try {
			DataBase.queryUpdate(
 					"CREATE TABLE log (\n" +
 						"tool_id smallint NOT NULL, \n" +
						"prod_id smallint NOT NULL, \n" +
						"device_type smallint NOT NULL, \n" +
						"data_type smallint NOT NULL, \n" +
						"shift smallint NOT NULL, \n" +
						"value float NOT NULL, \n" +
						"time timestamp  NOT NULL )");
			// id is GENERATED ALWAYS, so the database fills it and rejects values given for it on
			// insert.
			DataBase.queryUpdate(
					"CREATE TABLE products (\n" +
						"\tid smallint NOT NULL GENERATED ALWAYS AS IDENTITY \n" +
						"(START WITH 1, INCREMENT BY 1),\n" +
						"\tcode varchar (50)  NOT NULL ,\n" +
						"\tdescription varchar (50)  NOT NULL ,\n" +
						"\tgost varchar (50)  NOT NULL )");

			DataBase.queryUpdate(
					"CREATE TABLE showproperties (device_type smallint NOT NULL, property smallint NOT NULL )");
			DataBase.queryUpdate(
					"CREATE TABLE params (name varchar (50) NOT NULL, value varchar (50) NOT NULL )");
			DataBase.queryUpdate(
					"CREATE TABLE store (device_id smallint NOT NULL, data_type smallint NOT NULL, value float NOT NULL )");

			DataBase.queryUpdate(
					"CREATE TABLE stat (\ttool_id smallint NOT NULL ,\n" +
						"\tprod_id smallint NOT NULL ,\n" +
						"\tdevice_type smallint NOT NULL ,\n" +
						"\tdata_type smallint NOT NULL ,\n" +
						"\tshift smallint NOT NULL, \n" +
						"\tvalue float NOT NULL ,\n" +
						"\ttime timestamp NOT NULL )");

			DataBase.queryUpdate(
					"CREATE TABLE tools (\tid int NOT NULL GENERATED ALWAYS AS IDENTITY " +
						"(START WITH 1, INCREMENT BY 1),\n" +
						"\tdescription varchar (50) NOT NULL ,\n" +
						"\tdevice_type smallint NOT NULL ,\n" +
						"\tdevice_serial int NOT NULL ,\n" +
						"\tproduct_id smallint NOT NULL ,\n" +
						"\tenabled smallint NOT NULL )");

			CallableStatement ps;

			// The arguments are schema, table, insert columns, file column indexes, file, column
			// delimiter, character delimiter, codeset and replace flag. Nulls take the defaults,
			// null columns map file columns to table columns in order, and 0 appends rather than
			// replacing rows.
			ps = DataBase.jdbcConnection.prepareCall(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (null, 'SHOWPROPERTIES', null, null, 'd:/props.csv', null, null, null, 0)");
			ps.execute();

			// Indexes '2,3,4' load file columns 2 to 4 into CODE, DESCRIPTION and GOST, skipping
			// column 1 so the identity id is generated.
			ps = DataBase.jdbcConnection.prepareCall(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, 'PRODUCTS', 'CODE, DESCRIPTION, GOST' , '2,3,4', 'd:\\products.csv',null, null,null,0)");
			ps.execute();

			ps = DataBase.jdbcConnection.prepareCall(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, 'TOOLS', 'DESCRIPTION, DEVICE_TYPE, DEVICE_SERIAL, PRODUCT_ID, ENABLED' , '2,3,4,5,6', 'd:\\tools.csv',null, null,null,0)");
			ps.execute();

			// Columns are matched by list position, not by table order: file column 3 goes into
			// SHIFT, which is the fifth table column.
			ps = DataBase.jdbcConnection.prepareCall(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, 'STAT', 'TOOL_ID, PROD_ID, SHIFT, DEVICE_TYPE, DATA_TYPE, VALUE, TIME' , '1,2,3,4,5,6,7', 'd:\\stat.csv',null, null,null,0)");
			ps.execute();

			ps = DataBase.jdbcConnection.prepareCall(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, 'LOG', 'TOOL_ID, PROD_ID, SHIFT, DEVICE_TYPE, DATA_TYPE, VALUE, TIME' , '1,2,3,4,5,6,7', 'd:\\log.csv',null, null,null,0)");
			ps.execute();

			ps = DataBase.jdbcConnection.prepareCall(
					"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, 'PARAMS', 'NAME, VALUE' , '1,2', 'd:\\params.csv',null, null,null,0)");
				ps.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

		DataBase.close();

		// The frame is shown only after the database work, and closing it exits.
		setSize(500, 300);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}

	public static void main(String[] args) {
		new TestCreateTable();
	}
}
