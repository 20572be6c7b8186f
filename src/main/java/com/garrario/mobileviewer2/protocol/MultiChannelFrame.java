/*
 * Reply carrying fixed 1440-byte channel blocks: a count byte, then for each block a
 * channel-number byte and 1440 data bytes. Each block is copied into one of the 20 buffers set up
 * in the constructor.
 */
package com.garrario.mobileviewer2.protocol;

public final class MultiChannelFrame extends Packet {

    public byte channelCount;
    public byte[][] channelBuffers;

    public MultiChannelFrame()
    {
        this.channelCount = 0;
        this.channelBuffers = new byte[20][];

        for (int i = 0; i < 20; i++)
            this.channelBuffers[i] = new byte[1440];
    }

    @Override
    public final void reset()
    {
        for (int i = 0; i < 20; i++)
            this.channelBuffers[i] = null;

        this.channelBuffers = null;

        super.reset();
    }

    @Override
    public final boolean parse(byte[] buffer)
    {
        int startOffset = 0;
        int bufferSize = 0;
        byte channel;
        boolean result = false;

        if (buffer.length < 1)
            return false;

        this.channelCount = buffer[startOffset];
        startOffset++;

        // Expected end is 1 + count × 1441; two channels give 2883. A count of zero or less skips
        // the loop and parse returns true.
        bufferSize = (this.channelCount * 1440) + this.channelCount
                + startOffset;

        if (bufferSize > buffer.length)
            return false;

        while (startOffset < bufferSize)
        {
            channel = buffer[startOffset];
            startOffset++;

            // Prints each block's channel, position and expected end to stdout.
            System.out.println("## CH[" + channel + "] : Pos[" + startOffset
                    + "] DataLen[" + bufferSize + "]");
            
            // A channel number outside 0-19 copies nothing and consumes only its number byte, so
            // the next byte is read as a channel number.
            if (channel >= 0 && channel < 20
                    && startOffset <= buffer.length - 1440)
            {
                // Overwrites channelBuffers[channel], so a channel repeated in one frame keeps its
                // last block.
                System.arraycopy(buffer, startOffset, this.channelBuffers[channel], 0,
                        1440);

                startOffset += 1440;
            }
        }
        
        // true whenever the length check above passed.
        result = true;

        return result;
    }
}
