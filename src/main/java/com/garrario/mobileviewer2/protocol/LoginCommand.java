/*
 * Builds a login request: a length-prefixed id, a length-prefixed password and then a mode byte,
 * with messageId bytes 10, 0, 0, 1.
 */
package com.garrario.mobileviewer2.protocol;

public final class LoginCommand extends Packet {
    public String loginId;
    public String loginPassword;
    public byte clientMode;

    public LoginCommand()
    {
        this.loginId = "";
        this.loginPassword = "";
        this.clientMode = (byte) 0;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }

    @Override
    public final int getHeaderSize()
    {
        // For id "user" and password "pw" this is 12 + 2 + 4 + 2 + 2 + 1 = 23 bytes.
        return super.getHeaderSize() + 2 + loginId.length() + 2
                + loginPassword.length() + 1;
    }

    @Override
    public final int write(byte[] buffer)
    {
        int offset = super.getHeaderSize();

        int loginLength = this.loginId.length();
        int passwordLength = this.loginPassword.length();

        // Both prefixes come from the strings themselves, so for lengths up to 32767 they match
        // the bytes writeString puts out, one per char.
        ByteUtils.writeShort(buffer, offset, (short) loginLength);
        offset += 2;
        ByteUtils.writeString(buffer, offset, loginId);
        offset += loginLength;

        ByteUtils.writeShort(buffer, offset, (short) passwordLength);
        offset += 2;
        ByteUtils.writeString(buffer, offset, loginPassword);
        offset += passwordLength;

        buffer[offset] = clientMode;
        offset += 1;

        // Gives 0x0A000001, sent as 0A 00 00 01.
        messageId = ((10 << 24) & 0xff000000) | ((0 << 16) & 0xff0000)
                | ((0 << 8) & 0xff00) | (1 & 0xff);
        errorCode = 0;
        bodyLength = (offset - super.getHeaderSize());

        // The header goes last, once bodyLength is known (11 in the example above).
        super.write(buffer);

        return offset;
    }
}
