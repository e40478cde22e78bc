/*
 * Backs the help dialog. The positive button uses EmailUtils to open an email to the contact_email
 * address, with the feedback string and an empty final argument. It reaches the activity through
 * the owning HelpClickListener. The negative button does nothing.
 */
package com.ixvaro.xemtivi;

import android.content.DialogInterface;

import com.ixvaro.xemtivi.util.DialogUtils;
import com.ixvaro.xemtivi.util.EmailUtils;
import com.tvviet.tivi247.R;

class HelpDialogCallback implements DialogUtils.DialogActionCallback {
    final HelpClickListener owner;

    HelpDialogCallback(HelpClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(DialogInterface dialog) {
        EmailUtils.sendEmail(owner.activity, new String[]{owner.activity.getString(R.string.contact_email)},
            owner.activity.getString(R.string.feedback), "");
    }

    @Override
    public void onNegative(DialogInterface dialog) {
    }
}
