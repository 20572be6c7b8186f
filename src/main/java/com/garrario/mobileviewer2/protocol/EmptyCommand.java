/*
 * Header-only request: the body is empty, bodyLength is 0 and messageId bytes are 10, 7, 0, 2.
 */
package com.garrario.mobileviewer2.protocol;

public final class EmptyCommand extends Packet {

    public EmptyCommand()
    {

    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int write(byte[] buffer)
    {
        // offset stays at 12, so write returns 12 and the buffer needs only header room, which the
        // inherited getHeaderSize reports.
        int offset = super.getHeaderSize();

        messageId = ((10 << 24) & 0xff000000) | ((7 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (2 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        super.write(buffer);

        return offset;
    }
}
