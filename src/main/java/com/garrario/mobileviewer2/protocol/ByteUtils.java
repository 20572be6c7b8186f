/*
 * Converts ints and shorts to and from byte arrays in big-endian and little-endian order, and
 * writes strings one byte per char; the packets use these to fill and read their fields. No method
 * checks bounds, so too few bytes left in the array throws ArrayIndexOutOfBoundsException.
 */
package com.garrario.mobileviewer2.protocol;

public final class ByteUtils {

    /**
     * int 읽기 : 빅 엔디안.
     */
    public static int readInt(byte[] buffer, int offset) {
        int toReturn = 0;
        // The & 0xff stops sign extension, so each byte adds 0-255 in its own bits and += acts as
        // OR. The top byte lands in the sign bit, so FF FF FF FE reads as -2.
        toReturn += (buffer[offset] & 0xff) << 24;
        toReturn += (buffer[offset + 1] & 0xff) << 16;
        toReturn += (buffer[offset + 2] & 0xff) << 8;
        toReturn += (buffer[offset + 3] & 0xff);

        return toReturn;
    }

    /**
     * int 쓰기 - big endian
     */
    public static void writeInt(byte[] buffer, int offset, int data) {
        // Each byte is masked and shifted down; 0x0A060005 is written as 0A 06 00 05.
        buffer[offset] = (byte) ((data & 0xff000000) >>> 24);
        buffer[offset + 1] = (byte) ((data & 0x00ff0000) >>> 16);
        buffer[offset + 2] = (byte) ((data & 0x0000ff00) >>> 8);
        buffer[offset + 3] = (byte) (data & 0x000000ff);
    }

    /**
     * String 쓰기
     */
    public static void writeString(byte[] buffer, int offset, String string) {
        // Writes exactly length() bytes with no length prefix and no terminator; callers write any
        // length field themselves.
        int len = string.length();

        for (int i = 0; i < len; i++)
            buffer[offset + i] = (byte) string.charAt(i);
    }

    /**
     * short 쓰기 - big endian
     */
    public static void writeShort(byte[] buffer, int offset, short data) {
        buffer[offset] = (byte) ((data & 0xff00) >>> 8);
        buffer[offset + 1] = (byte) (data & 0x00ff);
    }

    /**
     * int 읽기 : 리틀 엔디안
     */
    public static int readIntLittle(byte[] buffer, int offset) {
        int toReturn = 0;
        // Works like readInt with the byte order reversed: bytes 05 00 06 0A give 0x0A060005.
        toReturn += (buffer[offset + 3] & 0xff) << 24;
        toReturn += (buffer[offset + 2] & 0xff) << 16;
        toReturn += (buffer[offset + 1] & 0xff) << 8;
        toReturn += (buffer[offset] & 0xff);

        return toReturn;
    }

    /**
     * short 읽기 - big endian
     */
    public static short readShort(byte[] buffer, int offset) {
        short toReturn = 0;
        // The int sum is narrowed back to short by the compound assignment, so FF FE gives 65534,
        // which becomes -2.
        toReturn += (buffer[offset] & 0xff) << 8;
        toReturn += (buffer[offset + 1] & 0xff);

        return toReturn;
    }

    /**
     * short 읽기 - little endian
     */
    public static short readShortLittle(byte[] buffer, int offset) {
        short toReturn = 0;
        toReturn += (buffer[offset + 1] & 0xff) << 8;
        toReturn += (buffer[offset] & 0xff);

        return toReturn;
    }

}
