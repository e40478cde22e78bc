/*
 * Runnable holding a ViewActivity reference whose run method does nothing.
 */
package com.ixvaro.xemtivi;

class ViewActivityNoopTask implements Runnable {
    final ViewActivity activity;

    ViewActivityNoopTask(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // do nothing
    }
}
