/*
 * Mutable holder of a title and a list of item strings, exposed both as public fields and through
 * getters.
 */
package com.ixvaro.xemtivi.g;

import java.util.ArrayList;

public class Section {
    public ArrayList<String> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public ArrayList<String> items;
    public String title;
}
