package com.garrario.mobileviewer2.protocol;

/**
 * 상태 메시지 패킷 클래스
 */
public final class StatusPacket extends Packet {

    /**
     * constructor
     */
    public StatusPacket() {
        this.channel = (byte) -1;
        this.preset = (byte) -1;
        this.status = 0;
    }

    /**
     * reset packet
     */
    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * messageId(고유번호), errorCode(오류코드), channel, preset,
     * status(상태)등을 포함한 metadata 크기를 반환한다.
     */
    @Override
    public final int getHeaderSize() {
        return super.getHeaderSize() + 3;
    }

    /**
     * write packet
     *
     * @param buffer 패킷을 쓸 buffer
     * @return 쓴 바이트 수
     */
    @Override
    public final int write(byte[] buffer) {
        // Body of three single bytes follows the base header, matching the extra 3 in
        // getHeaderSize.
        int offset = super.getHeaderSize();

        // set body

        // channel
        buffer[offset++] = this.channel;

        // preset, 0-based
        buffer[offset++] = this.preset;

        // 1 runs the preset
        buffer[offset++] = this.status;

        // set header
        super.messageId = 167969287;
        super.errorCode = 0;
        // Always 3 here; set before super.write so the header records it.
        super.bodyLength = offset - super.getHeaderSize();

        // write to buffer
        super.write(buffer);

        // Total bytes written, base header plus the 3-byte body.
        return offset;
    }

    public byte channel;    // channel
    public byte status;  // 1 runs the preset
    public byte preset; // preset, 0-based
}
