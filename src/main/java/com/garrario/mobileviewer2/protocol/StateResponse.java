package com.garrario.mobileviewer2.protocol;

/**
 * One-byte response body.
 */
public final class StateResponse extends Packet {

    public byte state;

    public StateResponse()
    {
        this.state = 0;
    }

    @Override
    public final void reset()
    {
        this.state = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        // Expects the body alone, starting at offset 0.
        this.state = buffer[0];
        return true;
    }
}
