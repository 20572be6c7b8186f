/*
 * Builds a request whose 6-byte body is a command byte, a big-endian int and a trailing byte,
 * placed after the 12-byte header, with messageId bytes 10, 6, 0, 5.
 */
package com.garrario.mobileviewer2.protocol;

public final class ByteIntByteCommand extends Packet {

    public byte command;
    public int intValue;
    public byte byteValue;

    public ByteIntByteCommand()
    {
        this.command = -1;
        this.intValue = 0;
        this.byteValue = -1;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // The total is 18 bytes: the 12-byte header plus 1 + 4 + 1. The buffer passed to write
        // needs at least this much room.
        return super.getHeaderSize() + 1 + 4 + 1;
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = command;
        offset += 1;

        ByteUtils.writeInt(buffer, offset, intValue);
        offset += 4;

        buffer[offset] = byteValue;
        offset += 1;

        // Packs the four bytes into 0x0A060005, which Packet.write sends as 0A 06 00 05.
        messageId = ((10 << 24) & 0xff000000) | ((6 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (5 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header is written last because bodyLength, here 6, is known only after the body is
        // in place.
        super.write(buffer);

        return offset;
    }
}
