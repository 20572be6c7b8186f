/*
 * Builds a request body of a 2-byte length, the text, openAll, channel, the date and time ints and
 * two flag bytes, with messageId bytes 10, 0, 0, 2. The body is 14 + length bytes.
 */
package com.garrario.mobileviewer2.protocol;

/**
 * Channel open request whose text (the host) length is set by the caller through the length
 * field, not taken from the text.
 */
public final class DeviceSettingsCommand extends Packet {

    public byte channel;
    public byte openAll;
    public byte status;
    public int date;
    public int time;
    public short length;
    public String text;
    public byte flag1;
    public byte flag2;

    public DeviceSettingsCommand()
    {
        this.channel = -1;
        this.openAll = -1;
        this.status = -1;
        this.date = 0;
        this.time = 0;
        this.length = 0;
        this.text = "";
        this.flag1 = 0;
        this.flag2 = 0;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // The 1 + 1 counts openAll and channel; status is never written.
        return length + 2 + 1 + 1 + 4 + 4 + 1 + 1 + super.getHeaderSize();
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        // The length field goes out as set, so the caller must set it before write. It also
        // decides how far offset moves past the text.
        ByteUtils.writeShort(buffer, offset, length);
        offset += 2;

        ByteUtils.writeString(buffer, offset, text);
        // Advances by length, so text shorter than length leaves the gap bytes as they were in
        // buffer, and longer text is overwritten from openAll on.
        offset += length;

        // openAll goes before channel on the wire, the reverse of the field order.
        buffer[offset] = openAll;
        offset += 1;

        buffer[offset] = channel;
        offset += 1;

        ByteUtils.writeInt(buffer, offset, date);
        offset += 4;

        ByteUtils.writeInt(buffer, offset, time);
        offset += 4;

        buffer[offset] = flag1;
        offset += 1;

        buffer[offset] = flag2;
        offset += 1;

        // Gives 0x0A000002, sent as 0A 00 00 02.
        messageId = ((10 << 24) & 0xff000000) | ((0 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (2 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last, once bodyLength is known; a 3-byte text gives 17.
        super.write(buffer);

        return offset;
    }
}
