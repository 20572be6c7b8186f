/*
 * Parses a login reply body in wire order. It reads the fixed header fields, then one PresetItem
 * per used channel slot, skipping unused slots, then for each channel a count byte and that many
 * length-prefixed names gathered into a PresetNames, and last the trailer. Each read is checked
 * first with hasBytes, so a short buffer returns false instead of throwing. parse appends to
 * presets and presetNames without clearing them; reset empties and nulls both lists.
 */
package com.garrario.mobileviewer2.protocol;

import java.util.ArrayList;

/**
 * Login answer: a 19-byte header (channel count, version and the camera, record, permit and
 * function masks), 32 fixed 10-byte channel slots, a variable name section and a trailing byte.
 */
public final class PresetListResponse extends Packet {

    /**
     * Read as a signed big-endian short; parse accepts only values from 0 to 32.
     */
    public short channelCount;
    public byte protocolVersion;

    public int cameraMask;
    public int recordMask;
    public int permitMask;
    public int funcMask;

    /**
     * presetNumber, presetLength and presetName hold the last values read during parse, not
     * totals.
     */
    private byte presetNumber;
    public short presetLength;
    public String presetName;

    public byte trailer;

    /**
     * Raw lists: presets holds PresetItem in slot order; presetNames holds one PresetNames per
     * channel with a positive count, in channel order.
     */
    public ArrayList presets;
    public ArrayList presetNames;

    public PresetListResponse()
    {
        this.channelCount = 0;
        this.protocolVersion = 0;
        this.cameraMask = 0;
        this.recordMask = 0;
        this.permitMask = 0;
        this.funcMask = 0;
        this.presetNumber = 0;
        this.presetLength = 0;
        this.presetName = null;
        this.trailer = 0;

        this.presets = new ArrayList();
        this.presetNames = new ArrayList();
    }

    @Override
    public final void reset()
    {
        // Removing index 0 size times empties the list. Both lists are then nulled, so parse must
        // not be called on this object after reset.
        int size = this.presets.size();

        for (int i = 0; i < size; i++)
        {
            this.presets.get(0);
            this.presets.remove(0);
        }
        this.presets = null;

        size = this.presetNames.size();

        for (int i = 0; i < size; i++)
        {
            PresetNames names = (PresetNames) this.presetNames.get(0);

            // Clears each name slot before its entry is dropped.
            for (int j = 0; j < names.count; j++)
                names.names[j] = null;

            this.presetNames.remove(0);
        }
        this.presetNames = null;
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        PresetItem item;
        PresetNames names;
        int offset = 0;

        // 19 = 2 for the count + 1 for the version + four 4-byte masks.
        if (!hasBytes(buffer, offset, 19))
            return false;

        this.channelCount = ByteUtils.readShort(buffer, offset);
        offset += 2;

        this.protocolVersion = buffer[offset];
        offset += 1;

        this.cameraMask = ByteUtils.readInt(buffer, offset);
        offset += 4;

        this.recordMask = ByteUtils.readInt(buffer, offset);
        offset += 4;

        this.permitMask = ByteUtils.readInt(buffer, offset);
        offset += 4;

        this.funcMask = ByteUtils.readInt(buffer, offset);
        offset += 4;

        // At most 32 channels, and all 32 slots (320 bytes) must be present whatever the count.
        if (this.channelCount < 0 || this.channelCount > 32
                || !hasBytes(buffer, offset, 32 * 10))
            return false;

        // Each used slot reads 4 + 4 + 1 + 1 = 10 bytes, all covered by the 320-byte check above.
        if (this.channelCount != 0)
        {
            for (int i = 0; i < this.channelCount; i++)
            {
                item = new PresetItem(this);

                item.address = ByteUtils.readInt(buffer, offset);
                offset += 4;

                item.mask = ByteUtils.readInt(buffer, offset);
                offset += 4;

                item.flagC = buffer[offset];
                offset += 1;

                item.flagD = buffer[offset];
                offset += 1;

                this.presets.add(item);
            }
            // Skips the unused slots; 5 channels skip 270 bytes, so offset reaches 19 + 320 = 339
            // on both branches.
            offset += (32 - this.channelCount) * 10;
        }
        else
            offset += 32 * 10;

        // The name section has one count byte per channel slot, used or not.
        if (this.channelCount != 0)
        {
            int count = 0;

            for (int i = 0; i < this.channelCount; i++)
            {
                if (!hasBytes(buffer, offset, 1))
                    return false;

                // The count byte is signed, so values 0x80 and above read as negative.
                this.presetNumber = buffer[offset];
                offset += 1;

                // Prints each channel's count and position to stdout.
                System.out.println("Preset " + i + ", NumOfPreset : "
                        + this.presetNumber + " position : " + offset);

                // A zero or negative count skips this channel with no PresetNames entry, so
                // presetNames can be shorter than presets.
                if (this.presetNumber > 0)
                {
                    names = new PresetNames(this, this.presetNumber);

                    for (int k = 0; k < this.presetNumber; k++)
                    {
                        if (!hasBytes(buffer, offset, 2))
                            return false;

                        // Read as a signed short; zero or negative leaves names[k] null and moves
                        // nothing past the 2-byte prefix.
                        this.presetLength = ByteUtils.readShort(buffer, offset);
                        offset += 2;

                        System.out
                                .println("Preset Contents "
                                        + k
                                        + ", PresetStringLen : "
                                        + this.presetLength
                                        + " position : " + offset);

                        if (this.presetLength > 0)
                        {
                            if (!hasBytes(buffer, offset, this.presetLength))
                                return false;

                            // Decoded with the platform default charset, while ViewChannelInfo
                            // names EUC-KR explicitly.
                            this.presetName = new String(buffer, offset,
                                    this.presetLength);
                            offset += this.presetLength;

                            // Stored at index k, so skipped names leave null gaps in the array.
                            names.names[k] = this.presetName;

                        }
                    }
                    // Added even when every name in it is null.
                    this.presetNames.add(names);
                }
            }
            // One count byte is reserved for each unused slot, e.g. 5 channels skip 27 bytes.
            count = 32 - this.channelCount;
            offset += count;
        }
        else
        {
            // With no channels, all 32 count bytes are skipped.
            offset += 32;
        }

        if (!hasBytes(buffer, offset, 1))
            return false;

        // The trailer is the last byte read; any bytes after it are ignored and parse still
        // returns true.
        this.trailer = buffer[offset];

        return true;
    }

    private static boolean hasBytes(byte[] buffer, int offset, int count)
    {
        // Written as offset <= length - count so that offset + count can't overflow int; a
        // negative offset or count gives false.
        return offset >= 0 && count >= 0 && offset <= buffer.length - count;
    }
}
