package com.ixvaro.xemtivi.util;

import android.content.DialogInterface;

class TermsDialogListener implements DialogInterface.OnClickListener {
    final DialogUtils.TermsCallback callback;

    TermsDialogListener(DialogUtils.TermsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            callback.onAgree();
        else
            callback.onCancel();
    }
}
