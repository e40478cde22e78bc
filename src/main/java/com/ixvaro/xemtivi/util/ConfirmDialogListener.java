/*
 * Calls onConfirm for any button click; showMessageDialog attaches it only to the OK button.
 */
package com.ixvaro.xemtivi.util;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final DialogUtils.ConfirmCallback callback;

    ConfirmDialogListener(DialogUtils.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onConfirm();
    }
}
