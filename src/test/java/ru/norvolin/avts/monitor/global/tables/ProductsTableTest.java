/*
 * Checks that a product added and edited through the products table model is stored in the
 * database and shown by its new name.
 */
package ru.norvolin.avts.monitor.global.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.datatypes.Product;
import ru.norvolin.avts.monitor.global.Summary;

public class ProductsTableTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void addedProductIsEditedInPlaceAndReadBack() throws Exception {
		assertTrue(Summary.products.add("Л-10", "Лента", "ГОСТ 503"));
		int row = Summary.products.getRowCount() - 1;
		int id = Summary.products.getProducts().get(row).id;

		// Columns 1 and 2 edit the description and the GOST.
		Summary.products.setValueAt("Лента холоднокатаная", row, 1);
		Summary.products.setValueAt("ГОСТ 503-81", row, 2);

		// A new ProductsTable reads from the database, so this sees only what was stored.
		Product stored = new ProductsTable().getProduct(id);
		assertEquals("Л-10", stored.getCode());
		assertEquals("Лента холоднокатаная", stored.getDescription());
		assertEquals("ГОСТ 503-81", stored.getGost());
		// The copy in the shared table changed too.
		assertEquals("Лента холоднокатаная (код: Л-10)", Summary.products.getProduct(id).toString());
	}
}
