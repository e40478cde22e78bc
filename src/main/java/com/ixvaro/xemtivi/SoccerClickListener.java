/*
 * Closes the drawer and opens the soccer screen, passing MainActivity's current match list as the
 * "channels" extra.
 */
package com.ixvaro.xemtivi;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

class SoccerClickListener implements View.OnClickListener {
    final MainActivity activity;

    SoccerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        // The list is sent as it stands; if loading has not finished it may be empty.
        activity.startActivity(new Intent(activity, SoccerActivity.class)
                .putParcelableArrayListExtra("channels", activity.soccerChannels));
    }
}
