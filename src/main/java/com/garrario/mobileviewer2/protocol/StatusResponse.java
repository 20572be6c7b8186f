/*
 * Same shape as StateResponse: a single channel byte at index 0, read without a length check.
 */
package com.garrario.mobileviewer2.protocol;

public final class StatusResponse extends Packet {

    public byte channelNo;

    public StatusResponse()
    {
        this.channelNo = 0;
    }

    @Override
    public final void reset()
    {
        this.channelNo = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        channelNo = buffer[0];
        return true;
    }

}
