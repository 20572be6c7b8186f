/*
 * Holds a time value with a marker field that starts at 0xFFF60000.
 */
package com.garrario.mobileviewer2.stream;

public final class TimeRecord {
    public int marker, value;

    public TimeRecord()
    {
        this.marker = 0xFFF60000;
    }

}
