/*
 * Sends one code byte after the header with messageId bytes 10, 6, 0, 8: the SimpleCommand layout
 * under another id.
 */
package com.garrario.mobileviewer2.protocol;

public final class SingleByteCommand extends Packet {

    public byte code;

    public SingleByteCommand()
    {
        this.code = -1;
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

        buffer[offset] = code;
        offset++;

        // Gives 0x0A060008, sent as 0A 06 00 08.
        messageId = ((10 << 24) & 0xff000000) | ((6 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (8 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last with bodyLength 1, for 13 bytes in total.
        super.write(buffer);

        return offset;
    }
}
