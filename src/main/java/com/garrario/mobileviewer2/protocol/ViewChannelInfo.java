/*
 * Parses a channel-information reply into the parts this object holds. First comes a header with
 * three length-prefixed EUC-KR names and several bytes and ints, then two ChannelFlags of three
 * bytes each and a ChannelDetail of two type bytes and five 4-byte arrays. Last come
 * header.channelCount ChannelEntry records, appended to header.entries. Before each
 * variable-length read, hasBytes checks that the string plus the fixed bytes up to the next length
 * field fit, so a short buffer returns false. parse returns true only when it consumes the buffer
 * exactly, and reset nulls every part, so reset must be the last call.
 */
package com.garrario.mobileviewer2.protocol;

import java.io.UnsupportedEncodingException;

public final class ViewChannelInfo extends Packet {

    public ChannelHeader header;
    public ChannelFlags flagsOne;
    public ChannelFlags flagsTwo;
    public ChannelDetail detail;

    /**
     * Channel 0 sets 0x80000000 and channel 3 sets 0x10000000. parse ORs bits in without clearing,
     * so bits from an earlier parse stay set.
     */
    public int enabledMask; // enabled 값이 1인 채널은 (31 - 채널 인덱스) 비트를 설정함

    public ViewChannelInfo()
    {
        // Each part keeps this object as its owner.
        this.header = new ChannelHeader(this);
        this.flagsOne = new ChannelFlags(this);
        this.flagsTwo = new ChannelFlags(this);
        this.detail = new ChannelDetail(this);

        this.enabledMask = 0;
    }

    @Override
    public final void reset()
    {
        // Empties entries, then nulls every part and the detail arrays; parse would throw on this
        // object afterwards.
        int size = this.header.entries.size();

        for (int i = 0; i < size; i++)
        {
            this.header.entries.get(0);
            this.header.entries.remove(0);
        }
        this.header.entries = null;

        this.header = null;
        this.flagsOne = null;
        this.flagsTwo = null;
        this.detail.dataA = null;
        this.detail.dataB = null;
        this.detail.dataC = null;
        this.detail.dataD = null;
        this.detail.dataE = null;
        this.detail = null;
        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        ChannelEntry channel;
        boolean result = false;
        int offset = 0;
        int length = 0;

        //// ------------------------ Header 시작
        if (!hasBytes(buffer, offset, 3))
            return false;

        header.kind = buffer[offset];
        offset += 1;

        // Lengths are signed shorts, so a negative value fails the check below.
        length = ByteUtils.readShort(buffer, offset);
        offset += 2;

        // length + 10 covers the name, numberA, numberB and the next 2-byte length, so those reads
        // need no check of their own.
        if (length < 0 || !hasBytes(buffer, offset, length + 10))
            return false;

        try
        {
            // If EUC-KR is unsupported, the stack trace is printed, offset is not advanced, and
            // reading continues at the name bytes.
            header.name = new String(buffer, offset, length, "EUC-KR");
            offset += length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        header.numberA = ByteUtils.readInt(buffer, offset);
        offset += 4;

        header.numberB = ByteUtils.readInt(buffer, offset);
        offset += 4;

        length = ByteUtils.readShort(buffer, offset);
        offset += 2;

        // The + 2 covers the third name's length prefix.
        if (length < 0 || !hasBytes(buffer, offset, length + 2))
            return false;

        try
        {
            header.nameSecond = new String(buffer, offset, length, "EUC-KR");
            offset += length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        length = ByteUtils.readShort(buffer, offset);
        offset += 2;

        // The + 41 covers the whole fixed run after the third name: 9 header bytes, numberC (4),
        // the two flag groups (6), and the detail's 2 type bytes plus 20 array bytes.
        if (length < 0 || !hasBytes(buffer, offset, length + 41))
            return false;

        try
        {
            header.nameThird = new String(buffer, offset, length, "EUC-KR");
            offset += length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        header.flagA = buffer[offset];
        offset += 1;

        // channelCount is signed; zero or a negative value skips the channel loop.
        header.channelCount = buffer[offset];
        offset += 1;

        header.flagB = buffer[offset];
        offset += 1;

        header.flagC = buffer[offset];
        offset += 1;

        header.flagD = buffer[offset];
        offset += 1;

        header.flagE = buffer[offset];
        offset += 1;

        header.flagF = buffer[offset];
        offset += 1;

        header.flagG = buffer[offset];
        offset += 1;

        header.flagH = buffer[offset];
        offset += 1;

        header.numberC = ByteUtils.readInt(buffer, offset);
        offset += 4;
        //// ------------------------ Header 끝

        //// ------------------------ FlagsOne 시작
        flagsOne.valueA = buffer[offset];
        offset += 1;

        flagsOne.valueB = buffer[offset];
        offset += 1;

        flagsOne.valueC = buffer[offset];
        offset += 1;
        //// ------------------------ FlagsOne 끝

        //// ------------------------ flagsTwo 시작
        flagsTwo.valueA = buffer[offset];
        offset += 1;

        flagsTwo.valueB = buffer[offset];
        offset += 1;

        flagsTwo.valueC = buffer[offset];
        offset += 1;
        //// ------------------------ FlagsTwo 끝

        //// ------------------------ Detail 시작
        detail.typeA = buffer[offset];
        offset += 1;

        detail.typeB = buffer[offset];
        offset += 1;

        // The array sizes come from ChannelDetail, 4 each, which matches the 41 counted above.
        for (int i = 0; i < detail.dataA.length; i++)
        {
            detail.dataA[i] = buffer[offset];
            offset += 1;
        }

        for (int i = 0; i < detail.dataB.length; i++)
        {
            detail.dataB[i] = buffer[offset];
            offset += 1;
        }

        for (int i = 0; i < detail.dataC.length; i++)
        {
            detail.dataC[i] = buffer[offset];
            offset += 1;
        }

        for (int i = 0; i < detail.dataD.length; i++)
        {
            detail.dataD[i] = buffer[offset];
            offset += 1;
        }

        for (int i = 0; i < detail.dataE.length; i++)
        {
            detail.dataE[i] = buffer[offset];
            offset += 1;
        }
        //// ------------------------ Detail 끝

        //// ------------------------ Channel 부분 시작
        for (int i = 0; i < header.channelCount; i++)
        {
            // The entry is created before its checks but is added to entries only after it has
            // been fully read.
            channel = new ChannelEntry(this);

            if (!hasBytes(buffer, offset, 2))
                return false;

            length = ByteUtils.readShort(buffer, offset);
            offset += 2;

            // The + 4 covers typeCode, ptz, audioFlag and enabled.
            if (length < 0 || !hasBytes(buffer, offset, length + 4))
                return false;

            try
            {
                channel.name = new String(buffer, offset, length, "EUC-KR");
                offset += length;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            channel.typeCode = buffer[offset];
            offset += 1;

            channel.ptz = buffer[offset];
            offset += 1;

            channel.audioFlag = buffer[offset];
            offset += 1;

            channel.enabled = buffer[offset];
            offset += 1;

            if (channel.enabled == 1)
            {
                // i = 2 sets 1 << 29 = 0x20000000. Java takes the shift count mod 32, so index 32
                // gives 1 << -1, which sets the sign bit again.
                this.enabledMask |= (1 << (31 - i));
            }

            // Appended without clearing, so repeated parse calls add to the same list.
            this.header.entries.add(channel);
        }
        //// ------------------------ Channel 부분 끝

        if (buffer.length != offset)
        {
            // Earlier checks keep offset within the buffer, so this path means bytes were left
            // over; the fields parsed so far remain set.
            System.out.println("View_Channel, parsing error!!!!!!!");
            result = false;
        }
        else
        {
            result = true;
        }

        return result;
    }

    private static boolean hasBytes(byte[] buffer, int offset, int count)
    {
        // Same check as in PresetListResponse, in the form that can't overflow.
        return offset >= 0 && count >= 0 && offset <= buffer.length - count;
    }
}
