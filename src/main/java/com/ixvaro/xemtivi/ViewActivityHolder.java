/*
 * Holds only a ViewActivity reference, with no behavior of its own.
 */
package com.ixvaro.xemtivi;

class ViewActivityHolder {
    final ViewActivity activity;

    ViewActivityHolder(ViewActivity activity) {
        this.activity = activity;
    }
}
