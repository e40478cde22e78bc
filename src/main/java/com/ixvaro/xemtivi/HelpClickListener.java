/*
 * Handles the help entry in MainActivity's drawer. It closes the drawer from the start edge, then
 * shows a help dialog whose contact button is handled by HelpDialogCallback; its cancel button
 * does nothing.
 */
package com.ixvaro.xemtivi;

import android.view.Gravity;
import android.view.View;

import com.ixvaro.xemtivi.util.DialogUtils;
import com.tvviet.tivi247.R;

class HelpClickListener implements View.OnClickListener {
    final MainActivity activity;

    HelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        DialogUtils.showChoiceDialog(activity, R.string.app_name, R.string.help_msg,
            R.string.contact, android.R.string.cancel, new HelpDialogCallback(this));
    }
}
