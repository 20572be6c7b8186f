/*
 * One 10-byte channel slot filled by PresetListResponse.parse: two big-endian ints and two flag
 * bytes.
 */
package com.garrario.mobileviewer2.protocol;

final class PresetItem {

    final PresetListResponse owner;

    public int address;
    public int mask;
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public byte flagD;

    public PresetItem(PresetListResponse owner)
    {
        this.owner = owner;

        this.address = 0;
        this.mask = 0;
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
    }
}
