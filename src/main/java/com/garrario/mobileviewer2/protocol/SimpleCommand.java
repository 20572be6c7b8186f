/*
 * Sends one command byte after the header, with messageId bytes 10, 9, 0, 0.
 */
package com.garrario.mobileviewer2.protocol;

public final class SimpleCommand extends Packet {

    public byte command;

    public SimpleCommand()
    {
        this.command = -1;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        return super.getHeaderSize() + 1;
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = command;
        offset++;

        // Gives 0x0A090000, sent as 0A 09 00 00.
        messageId = ((10 << 24) & 0xff000000) | ((9 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (0 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last with bodyLength 1, for the 13 bytes getHeaderSize reports.
        super.write(buffer);

        return offset;
    }
}
