/*
 * Runnable holding a BaseAdFragmentActivity reference whose run method does nothing.
 */
package com.ixvaro.xemtivi;

class BaseAdFragmentNoopTask implements Runnable {
    final BaseAdFragmentActivity activity;

    BaseAdFragmentNoopTask(BaseAdFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // do nothing
    }
}
