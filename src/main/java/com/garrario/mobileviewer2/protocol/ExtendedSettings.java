/*
 * Writes its fields in declaration order after the header and stamps messageId bytes 10, 6, 0, 9.
 */
package com.garrario.mobileviewer2.protocol;

/**
 * Seek request, 11 bytes after the 12-byte header: channel, date, time, two option bytes.
 */
public final class ExtendedSettings extends Packet {

    public byte channel;
    public int date;
    public int time;
    public byte option1;
    public byte option2;

    public ExtendedSettings()
    {
        this.channel = (byte)-1;
    	// time is not set here, so it keeps Java's default 0, the same value date is given.
    	this.date = 0;
        this.option1 = (byte)-1;
        this.option2 = (byte)-1;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // 23 bytes in total, the room write needs in buffer.
        return super.getHeaderSize() + 11; //(+ 1 + 4 + 4 + 1 + 1)
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = channel;
        offset++;

        // date and time go out big-endian through ByteUtils.writeInt.
        ByteUtils.writeInt(buffer, offset, date);
        offset += 4;
        
        ByteUtils.writeInt(buffer, offset, time);
        offset += 4;

        buffer[offset] = option1;
        offset++;
        buffer[offset] = option2;
        offset++;

        // Gives 0x0A060009, sent as 0A 06 00 09. It shares its first three bytes with
        // SingleByteCommand and its first two with ByteIntByteCommand.
        messageId = ((10 << 24) & 0xff000000) | ((6 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (9 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last, after bodyLength has been set to 11.
        super.write(buffer);

        return offset;
    }
}
