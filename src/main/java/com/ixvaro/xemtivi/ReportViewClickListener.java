/*
 * Sends a report for the current ViewActivity channel and thanks the user with a short toast.
 */
package com.ixvaro.xemtivi;

import android.view.View;
import android.widget.Toast;

import com.tvviet.tivi247.R;

class ReportViewClickListener implements View.OnClickListener {
    final ViewActivity activity;

    ReportViewClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.sendReport();
        // The toast uses the application context and shows right after sendReport is called, not
        // when sending completes.
        Toast.makeText(this.activity.getApplicationContext(), R.string.thank_you,
            Toast.LENGTH_SHORT).show();
    }
}
