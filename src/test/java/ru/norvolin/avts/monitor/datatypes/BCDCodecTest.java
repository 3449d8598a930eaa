/*
 * Checks packed-decimal coding, two digits a byte with high digits first, and raw one-byte
 * writing.
 */
package ru.norvolin.avts.monitor.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BCDCodecTest {
	@Test
	public void codesTwoDecimalDigitsAByte() {
		assertArrayEquals(new byte[] { 0x00, 0x12, 0x34 }, BCDCodec.writeBCD(1234, 3));
		// Digits that do not fit are dropped from the top, losing the 1 of 12345.
		assertArrayEquals(new byte[] { 0x23, 0x45 }, BCDCodec.writeBCD(12345, 2));
		assertArrayEquals(new byte[3], BCDCodec.writeBCD(0, 3));
		assertEquals(1234, BCDCodec.readBCD(new byte[] { 0x12, 0x34 }, 2));
		assertEquals(99, BCDCodec.readBCD(new byte[] { (byte) 0x99 }, 1));
		assertEquals(120000, BCDCodec.readBCD(new byte[] { 0x12 }, 3));
		assertEquals(12, BCDCodec.readBCD(new byte[] { 0x00, 0x12, 0x34 }, 2));
		// Only the low eight bits survive: 300 - 256 = 44.
		assertArrayEquals(new byte[] { 44 }, BCDCodec.writeRaw(300));
	}
}
