/*
 * Checks that an IS1 device's choice of visible properties drops unknown codes and is seen by
 * another IS1 instance.
 */
package ru.norvolin.avts.monitor.devices;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.norvolin.avts.monitor.Fixture;
import ru.norvolin.avts.monitor.devices.IS1.IS1;

public class BasicIDDeviceTest {
	@BeforeClass
	public static void database() throws Exception {
		Fixture.createDatabase();
	}

	@Test
	public void visiblePropertiesKeepOnlyKnownCodesInOrder() {
		IS1 device = new IS1(91);
		// Kept so the finally block can restore the choice that other tests see.
		int[] saved = device.getVisibleProperties();
		try {
			int[] chosen = { IS1.PropertyTypes.High, 42, IS1.PropertyTypes.Current };
			device.setVisibleProperties(chosen);
			// The unknown code 42 is zeroed in the caller's own array, and the order is kept.
			assertArrayEquals(new int[] { IS1.PropertyTypes.High, 0, IS1.PropertyTypes.Current }, chosen);
			assertArrayEquals(new int[] { IS1.PropertyTypes.High, IS1.PropertyTypes.Current }, new IS1(92).getVisibleProperties());
		} finally {
			device.setVisibleProperties(saved);
		}
	}
}
