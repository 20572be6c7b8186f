package com.garrario.mobileviewer2.protocol;

import java.util.ArrayList;

/**
 * Header of ViewChannelInfo: three names, three ints, the flag bytes, the channel count and the
 * channel entries (an empty list at first).
 */
public final class ChannelHeader {

    final ViewChannelInfo owner;

    public byte kind;
    public byte flagA;
    /**
     * Signed byte: a count above 127 reads negative unless masked with 0xFF.
     */
    public byte channelCount;
    public byte flagB;
    public byte flagC;
    public byte flagD;
    public byte flagE;
    public byte flagF;
    public byte flagG;
    public byte flagH;

    public String name;
    public String nameSecond;
    public String nameThird;

    public int numberA;
    public int numberB;
    public int numberC;

    /**
     * A raw list that starts empty. Its element type is not fixed here.
     */
    public ArrayList entries;

    public ChannelHeader(ViewChannelInfo owner)
    {
        this.owner = owner;
        this.entries = new ArrayList();
    }
}
