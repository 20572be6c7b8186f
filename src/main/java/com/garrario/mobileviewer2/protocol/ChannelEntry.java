/*
 * Per-channel record filled by ViewChannelInfo.parse: an EUC-KR name and four status bytes.
 */
package com.garrario.mobileviewer2.protocol;

public final class ChannelEntry {

    public String name;
    public byte typeCode;
    public byte ptz;
    public byte audioFlag;
    public byte enabled;

    final ViewChannelInfo owner;

    public ChannelEntry(ViewChannelInfo owner)
    {
        this.owner = owner;
    }
}
