/*
 * Reply body of a single flag byte read from index 0.
 */
package com.garrario.mobileviewer2.protocol;

public final class FlagResponse extends Packet {

    public byte flag;

    public FlagResponse()
    {
        this.flag = 0;
    }

    @Override
    public final void reset()
    {
        this.flag = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        // An empty buffer throws ArrayIndexOutOfBoundsException; the method never returns false.
        flag = buffer[0];

        return true;
    }
}
