/*
 * Three bytes read in order by ViewChannelInfo.parse; the owner holds two instances.
 */
package com.garrario.mobileviewer2.protocol;

public final class ChannelFlags {

    final ViewChannelInfo owner;

    public byte valueA;
    public byte valueB;
    public byte valueC;

    public ChannelFlags(ViewChannelInfo owner)
    {
        this.owner = owner;
    }
}
