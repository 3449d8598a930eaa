package ru.norvolin.avts.monitor.datatypes;

/**
 * Binary-coded-decimal coding and decoding functions.<br>
 * All data decoded to/encoded from binary-coded-decimal, unless otherwise stated.
 */
public final class BCDCodec {
    
    /**
     * Reads binary-coded-decimal (BCD) data with length <code>fullLen</code>
     * from array of bytes.
     * @param val array of bytes where to read.
     * @param fullLen bytes to read.
     * @return the decoded value.
     */
    public static int readBCD(byte[] val, int fullLen) {
        // Bytes are read most significant first, two decimal digits each; e.g. {0x12, 0x34} with
        // fullLen 2 gives 1234.
        int res = 0;
        int i = 0;
        final int len = (val.length < fullLen) ? val.length : fullLen;
        for (; i < len; i++)
            res = (res * 100) + unpackByte(ByteReader.readByte(val[i]));

        // If the array is shorter than fullLen, missing trailing bytes count as 00, so {0x12} with
        // fullLen 2 gives 1200.
        for (; i < fullLen; i++)
            res *= 100;
        return res;
    }
    
    
    /**
     * Fills from the last byte backwards; 1234 with len 3 gives {0x00, 0x12, 0x34}. Leading digits
     * that do not fit in len bytes are dropped, and zero gives all-zero bytes.
     */
    public static byte[] writeBCD(int src, int len) {
        byte[] res = new byte[len];
        int i = len - 1;
        while (src != 0 && i >= 0) {
            res[i--] = packByte(src % 100);
            src /= 100;
        }
        return res;
    }

    
    public static byte[] writeRaw(int src) {
        // Keeps only the low byte, so 300 becomes 44. A negative src gives a negative remainder
        // before the cast.
        return new byte[] { (byte)(src % 256) };
    }

    
    private static int unpackByte(int src) {
        // High nibble is tens, low nibble is units: 0x47 unpacks to 47.
        return (src & 0xF) + (src >> 4) * 10;
    }

    private static byte packByte(int src) {
        // Expects 0..99; 47 packs to 0x47.
        return (byte)((src % 10) + (src / 10 << 4));
    }
}
