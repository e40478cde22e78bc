/*
 * Routes dialog clicks to a DialogActionCallback. The positive button calls onPositive, and any
 * other button value calls onNegative.
 */
package com.ixvaro.xemtivi.util;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final DialogUtils.DialogActionCallback callback;

    ChoiceDialogListener(DialogUtils.DialogActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            callback.onPositive(dialog);
        else
            callback.onNegative(dialog);
    }
}
