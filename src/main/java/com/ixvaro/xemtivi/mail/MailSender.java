package com.ixvaro.xemtivi.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.mail.api.ApiRequest;
import com.tvviet.tivi247.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Mail API of the app's back-end, under TiviApplication.getApiUrl():
 * POST api/mail, body ApiRequest JSON {"sender":..,"subject":..,"content":..,"auth":{"user":..}},
 * header "Authorization: Basic base64(user:password)"; any 2xx answer means sent.
 */
public class MailSender {

    public interface MailCallback {
        void onSuccess();

        void onError(Exception exception);
    }

    private final String user, password;

    public MailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** {user, password} from the string resource mail_credentials ("user:password"), or null when unset. */
    public static String[] getCredentials() {
        // "user:password": the mail setting of the app's prefs, else the built-in resource
        String value = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE)
                .getString("mailCredentials", TiviApplication.getInstance().getString(R.string.mail_credentials));
        int colon = value.indexOf(':');
        if (colon < 0)
            return null;
        return new String[]{value.substring(0, colon), value.substring(colon + 1)};
    }

    public void sendMail(final ApiRequest request, final MailCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    post(request.toJson());
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null)
                            callback.onSuccess();
                        else
                            callback.onError(result);
                    }
                });
            }
        }).start();
    }

    private void post(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TiviApplication.getInstance().getApiUrl() + "api/mail").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
                throw new IOException("HTTP " + code);
        } finally {
            connection.disconnect();
        }
    }
}
