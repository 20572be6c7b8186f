/*
 * Reply body of one channel-number byte read from index 0; an empty buffer throws, and any other
 * returns true.
 */
package com.garrario.mobileviewer2.protocol;

public final class StateResponse extends Packet {

    public byte channelNo;

    public StateResponse()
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
        this.channelNo = buffer[0];
        return true;
    }
}
