package com.garrario.mobileviewer2.protocol;

/**
 * Request body of 11 bytes after the 12-byte header: command type, two ints, two option bytes.
 */
public final class ExtendedSettings extends Packet {

    public byte commandType;
    public int value1;
    public int value2;
    public byte option1;
    public byte option2;

    public ExtendedSettings()
    {
        this.commandType = (byte)-1;
    	this.value1 = 0;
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
        // 1 + 4 + 4 + 1 + 1 = 11 body bytes.
        return super.getHeaderSize() + 11; //(+ 1 + 4 + 4 + 1 + 1)
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        buffer[offset] = commandType;
        offset++;

        ByteUtils.writeInt(buffer, offset, value1);
        offset += 4;
        
        ByteUtils.writeInt(buffer, offset, value2);
        offset += 4;

        buffer[offset] = option1;
        offset++;
        buffer[offset] = option2;
        offset++;

        // Message id packs four bytes big-endian: 10, 6, 0, 9 gives 0x0A060009.
        messageId = ((10 << 24) & 0xff000000) | ((6 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (9 & 0xff);
        errorCode = 0;
        // Header fields are filled in before super.write, so the header can only be written after
        // the body is laid out.
        bodyLength = (offset - super.getHeaderSize());

        super.write(buffer);

        return offset;
    }
}
