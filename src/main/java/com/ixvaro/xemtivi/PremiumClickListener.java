/*
 * Closes the drawer and opens the payment screen from the drawer's premium item.
 */
package com.ixvaro.xemtivi;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.solmenex.premium.PaymentActivity;

class PremiumClickListener implements View.OnClickListener {
    final MainActivity activity;

    PremiumClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivity(new Intent(activity, PaymentActivity.class));
    }
}
