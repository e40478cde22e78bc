/*
 * Holds two nullable strings in public fields, both null until assigned.
 */
package com.ixvaro.xemtivi.g;

public class TextPair  {

    public String first = null;
    public String second = null;
}
