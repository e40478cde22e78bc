/*
 * Base for sources that carry one url, set at construction and read through getUrl.
 */
package com.ixvaro.xemtivi.model;

public abstract class AbstractSource {

    public AbstractSource(String url) {
        this.url = url;
    }

    protected String url;

    public String getUrl() {
        return this.url;
    }
}
