/*
 * Pairs a value with a marker field that starts at 0xFFFF0000.
 */
package com.garrario.mobileviewer2.stream;

public final class Marker {
	public int marker, value;

    public Marker() {
        this.marker = 0xFFFF0000;
    }
}
