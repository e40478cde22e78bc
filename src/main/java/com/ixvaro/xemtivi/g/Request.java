/*
 * Plain data holder pairing a label with optional source, target and note strings and a Track
 * payload.
 */
package com.ixvaro.xemtivi.g;

public class Request {

    public String label;
    public String source = null;
    public String target = null;
    public boolean enabled;
    public String note = null;
    public Track payload;

    public String getLabel() {

        return this.label;
    }


}
