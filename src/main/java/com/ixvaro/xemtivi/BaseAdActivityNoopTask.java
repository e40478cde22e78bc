/*
 * Runnable holding a BaseAdActivity reference whose run method does nothing.
 */
package com.ixvaro.xemtivi;

class BaseAdActivityNoopTask implements Runnable {
    final BaseAdActivity activity;

    BaseAdActivityNoopTask(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // do nothing
    }
}
