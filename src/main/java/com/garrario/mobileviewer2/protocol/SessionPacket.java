package com.garrario.mobileviewer2.protocol;

/**
 * 세션 메시지 패킷 클래스
 */
public final class SessionPacket extends Packet {
    /**
     * constructor
     */
    public SessionPacket() {
        this.channel = (byte)-1;
        this.playTime = 0;
        this.flag = (byte)-1;
    }


    /**
     * reset packet
     */
    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * messageId(고유번호), errorCode(오류코드), channel, play time,
     * flag등을 포함한 metadata 크기를 반환한다.
     */
    @Override
    public final int getHeaderSize() {
        return super.getHeaderSize() + 6;
    }

    /**
     * write packet
     *
     * @param buffer 패킷을 쓸 buffer
     * @return 쓴 바이트 수
     */
    @Override
    public final int write(byte[] buffer) {
        // Body starts right after the base header; the base header itself is written last by
        // super.write once bodyLength is known.
        int offset = super.getHeaderSize();

        // set body

        // channel
        buffer[offset++] = this.channel;

        // play time
        ByteUtils.writeInt(buffer, offset, this.playTime);
        // The play time takes 4 bytes, so the body is 1 + 4 + 1 = 6 bytes, matching the extra 6 in
        // getHeaderSize.
        offset += 4;

        // flag
        buffer[offset++] = this.flag;

        // set header
        super.messageId = 168165383;
        super.errorCode = 0;
        // Must be set before super.write so the header carries the 6-byte body length.
        super.bodyLength = offset - super.getHeaderSize();

        // write to buffer
        super.write(buffer);

        // return the number
        return offset;
    }

    public byte channel; // channel
    public byte flag;    // channel flag

    public int playTime; // play time
}
