/*
 * Sends two bytes, first then second, after the header, with messageId bytes 10, 2, 0, 8.
 */
package com.garrario.mobileviewer2.protocol;

public final class PairCommand extends Packet {

    public byte first;
    public byte second;

    public PairCommand()
    {
        this.first = -1;
        this.second = -1;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // 14 bytes in total.
        return super.getHeaderSize() + 1 + 1;
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = first;
        offset++;

        buffer[offset] = second;
        offset++;

        // Gives 0x0A020008, sent as 0A 02 00 08. The wider masks give the same result as the short
        // masks in the other commands.
        messageId = ((10 << 24) & 0xff000000) | ((2 << 16) & 0x00ff0000)
                | ((0 << 8) & 0x0000ff00) | (8 & 0x000000ff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last, with bodyLength set to 2.
        super.write(buffer);

        return offset;
    }
}
