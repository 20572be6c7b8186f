/*
 * Reply body of one big-endian int at index 0; parse needs at least 4 bytes and returns true
 * whenever it does not throw.
 */
package com.garrario.mobileviewer2.protocol;

public final class ValueResponse extends Packet {

    public int value;

    public ValueResponse()
    {
        value = 0;
    }

    @Override
    public final void reset()
    {
        value = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        this.value = ByteUtils.readInt(buffer, 0);
        return true;
    }
}
