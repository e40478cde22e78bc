/*
 * Concrete AbstractSource that passes the given url straight to its parent.
 */
package com.ixvaro.xemtivi.model;

public class SimpleSource extends AbstractSource {
    public SimpleSource(String url) {
        super(url);
    }
}
