/*
 * Base message with a 12-byte header of three big-endian ints: messageId, errorCode and
 * bodyLength. Request subclasses write their body after the header, set these fields, then call
 * write here. Reply subclasses override parse to read a body that starts at index 0.
 */
package com.garrario.mobileviewer2.protocol;

public class Packet {
    
    public int messageId;
    public int errorCode;
    public int bodyLength;

    
    public Packet()
    {
        messageId = 0;
        errorCode = 0;
        bodyLength = 0;
    }

    public void reset()
    {
        messageId = 0;
        errorCode = 0;
        bodyLength = 0;
    }

    public boolean parse(byte[] buffer)
    {
        // Needs at least 12 bytes and reads the header from index 0.
        messageId  = ByteUtils.readInt(buffer, 0); 
        errorCode  = ByteUtils.readInt(buffer, 4); 
        bodyLength = ByteUtils.readInt(buffer, 8);

        return true;
    }

    public int getHeaderSize()
    {
        // Subclasses return header plus body size instead, which is the buffer size their write
        // needs.
        return 12;
    }
    
    public int write(byte[] buffer)
    {
        int offset = 0;
        
        // Returns 12; subclasses discard this and return their own end offset.
        ByteUtils.writeInt(buffer, offset, this.messageId);
        offset += 4;

        ByteUtils.writeInt(buffer, offset, this.errorCode);
        offset += 4;

        ByteUtils.writeInt(buffer, offset, this.bodyLength);
        offset += 4;

        return offset;
    }
}
