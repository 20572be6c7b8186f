/*
 * Names for one channel, in an array sized by count and filled by index in
 * PresetListResponse.parse.
 */
package com.garrario.mobileviewer2.protocol;

final class PresetNames {

    final PresetListResponse owner;

    public int count;
    public String[] names;

    public PresetNames(PresetListResponse owner, int count)
    {
        this.owner = owner;

        this.count = count;

        this.names = new String[count];
    }
}
