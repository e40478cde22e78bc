/*
 * Source with no url; its constructor passes null to AbstractSource.
 */
package com.ixvaro.xemtivi.model;

public class DefaultSource extends AbstractSource {

    protected DefaultSource() {
        super(null);
    }
}
