/*
 * Same layout as IndexValueResponse: a mode byte then a big-endian int, so parse needs at least 5
 * bytes.
 */
package com.garrario.mobileviewer2.protocol;

public final class ModeValueResponse extends Packet {

    public byte mode;
    public int value;

    public ModeValueResponse()
    {
        this.mode = 0;
        this.value = 0;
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
        mode = buffer[0];
        // FF FF FF FF at bytes 1-4 gives -1; fewer than 5 bytes throws.
        value = ByteUtils.readInt(buffer, 1);
        return true;
    }
}
