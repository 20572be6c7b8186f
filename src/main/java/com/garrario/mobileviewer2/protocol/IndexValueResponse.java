/*
 * Reply body of a mode byte followed by a big-endian int, so parse needs at least 5 bytes.
 */
package com.garrario.mobileviewer2.protocol;

public final class IndexValueResponse extends Packet {

    public byte mode;
    public int value;

    public IndexValueResponse()
    {
        mode = 0;
        value = 0;
    }

    @Override
    public final void reset()
    {
        this.mode = 0;
        this.value = 0;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        this.mode = buffer[0];
        // Reads bytes 1-4; 00 00 01 00 gives 256. A shorter buffer throws.
        this.value = ByteUtils.readInt(buffer, 1);

        return true;
    }
}
