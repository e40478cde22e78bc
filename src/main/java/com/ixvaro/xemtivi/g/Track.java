/*
 * Mutable record with a name, an optional url, description and key, lists of tags and pairs,
 * untyped children and a count.
 */
package com.ixvaro.xemtivi.g;

import java.util.ArrayList;

public class Track {

    public ArrayList<Object> children = null;
    public String name;
    public String url = null;
    public ArrayList<String> tags = null;
    public String description = null;
    public ArrayList<TextPair> pairs = null;
    public int count = 0;
    public String key = null;
}
