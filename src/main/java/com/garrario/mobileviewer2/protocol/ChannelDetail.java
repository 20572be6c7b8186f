/*
 * Holds the detail section of a ViewChannelInfo reply: two type bytes and five byte arrays, which
 * ViewChannelInfo.parse fills in order.
 */
package com.garrario.mobileviewer2.protocol;

public final class ChannelDetail {

    final ViewChannelInfo owner;

    public byte typeA;
    public byte typeB;

    public byte[] dataA;
    public byte[] dataB;
    public byte[] dataC;
    public byte[] dataD;
    public byte[] dataE;

    public ChannelDetail(ViewChannelInfo owner)
    {
        this.owner = owner;

        // parse copies dataX.length bytes into each array, so these sizes fix that section at 20
        // bytes.
        this.dataA = new byte[4];
        this.dataB = new byte[4];
        this.dataC = new byte[4];
        this.dataD = new byte[4];
        this.dataE = new byte[4];
    }
}
