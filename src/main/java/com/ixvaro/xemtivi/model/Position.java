package com.ixvaro.xemtivi.model;

public class Position {

    public Position(final String value) {
        this.value = Integer.parseInt(value.split("/")[0]);
    }

    protected int value;

    public int getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Position) {
            return ((Position) other).value == this.value;
        }

        return false;
    }

    public Position(final int value) {
        this.value = value;
    }
}
