/*
 * Toggles ViewActivity's channel in and out of the favorite set, then rewrites the whole set to
 * preferences. The like view's tag holds the state: "like" means the channel is a favorite, so a
 * click removes it and flips the tag to "unlike". Any other tag, including none, adds the channel.
 */
package com.ixvaro.xemtivi;

import android.view.View;

import com.tvviet.tivi247.R;

class FavoriteClickListener implements View.OnClickListener {
    final ViewActivity activity;

    FavoriteClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = activity.likeView.getTag();

        if (tag != null && tag.toString().equals("like")) {
            activity.likeView.setText(R.string.like);
            activity.likeView.setTag("unlike");
            activity.favoriteChannels.remove(activity.channel.id); // remove from like
        } else {
            activity.likeView.setText(R.string.unlike);
            activity.likeView.setTag("like");
            activity.favoriteChannels.add(activity.channel.id); // add to like
        }

        // save favorite channels to preferences
        activity.prefs.edit().remove("favoriteChannels").apply();
        activity.prefs.edit().putStringSet("favoriteChannels", activity.favoriteChannels).apply();
    }
}
