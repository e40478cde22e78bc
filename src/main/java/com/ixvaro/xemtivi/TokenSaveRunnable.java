/*
 * Task that, for each name/value option in the given channel metadata, fetches a token JSON using
 * the value. It encrypts the result with the cached key and stores it under the name in the
 * private "crawledTokenPref" preferences. A null metadata does nothing.
 */
package com.ixvaro.xemtivi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.NameValue;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;

class TokenSaveRunnable implements Runnable {

    final MainActivity activity;
    final ChannelMetadata metadata;

    TokenSaveRunnable(MainActivity activity, ChannelMetadata metadata) {
        this.activity = activity;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        try {
            if (metadata != null) {
                SharedPreferences pref = TiviApplication.getInstance().getSharedPreferences(
                        "crawledTokenPref", Context.MODE_PRIVATE);
                // Each option is handled on its own: a failure is only logged, and the loop moves
                // on to the next option.
                for (NameValue item : metadata.options) {
                    try {
                        // Options with an empty name or value are skipped.
                        if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.value)) {
                            // Only this one option name passes true as the second argument of
                            // fetchTokenJson.
                            boolean isTvNet = item.name.equals("viettel.com.vn");
                            String json = NetworkHelper.fetchTokenJson(item.value, isTvNet);
                            if (!TextUtils.isEmpty(json)) {
                                String encoded = CryptoUtils.encryptBase64(json, CryptoUtils.getCachedKey());
                                // commit writes synchronously before the next option is fetched.
                                // An empty fetch result leaves any value stored earlier in place.
                                pref.edit().putString(item.name, encoded).commit();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
