/*
 * Wraps an integer format code taken from the text before the first slash, so "22/720" gives 22.
 * Equality compares only that code.
 */
package com.ixvaro.xemtivi.model;

public class VideoFormat {

    public VideoFormat(final String value) {
        this.value = Integer.parseInt(value.split("/")[0]);
    }

    protected int value;

    public int getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof VideoFormat) {
            return ((VideoFormat) other).value == this.value;
        }

        return false;
    }

    public VideoFormat(final int value) {
        this.value = value;
    }
}
