/*
 * Sends a two-byte body, channel then value, after the header, with messageId bytes 10, 3, 2, 1.
 */
package com.garrario.mobileviewer2.protocol;

public final class ChannelCommand extends Packet {

    public byte channel;
    public byte value;

    public ChannelCommand()
    {
        this.channel = -1;
        this.value = -1;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // 14 bytes in total: the 12-byte header plus the channel and value bytes.
        return super.getHeaderSize() + 1 + 1;
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = channel;
        offset++;

        buffer[offset] = value;
        offset++;

        // Gives 0x0A030201, sent on the wire as 0A 03 02 01.
        messageId = ((10 << 24) & 0xff000000) | ((3 << 16) & 0xff0000)
                | ((2 << 8) & 0xff00) | (1 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last, once bodyLength has been set to 2.
        super.write(buffer);

        return offset;
    }
}
