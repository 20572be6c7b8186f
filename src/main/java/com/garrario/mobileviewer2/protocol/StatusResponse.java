package com.garrario.mobileviewer2.protocol;

/**
 * One-byte response body.
 */
public final class StatusResponse extends Packet {

    public byte status;

    public StatusResponse()
    {
        this.status = 0;
    }

    @Override
    public final void reset()
    {
        this.status = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        // Reads from offset 0, so the buffer passed must hold the body only, not the header.
        status = buffer[0];
        return true;
    }

}
