/*
 * Sends mail requests to the back-end's api/mail endpoint with HTTP Basic authentication. sendMail
 * starts a new thread per request that runs MailSendRunnable. That runnable calls post and reports
 * back through a handler on the main looper, so MailCallback methods run on the main thread.
 * getCredentials splits a stored user:password string into its two parts.
 */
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

    /**
     * {user, password} from "user:password": the mailCredentials entry of the channelPref preferences,
     * else the string resource mail_credentials; null when the value holds no ':'.
     */
    public static String[] getCredentials() {
        String value = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE)
                .getString("mailCredentials", TiviApplication.getInstance().getString(R.string.mail_credentials));
        // Splits at the first colon, so the password may itself contain colons. For example,
        // "a:b:c" gives user "a" and password "b:c".
        int colon = value.indexOf(':');
        if (colon < 0)
            return null;
        return new String[]{value.substring(0, colon), value.substring(colon + 1)};
    }

    public void sendMail(ApiRequest request, MailCallback callback) {
        // A new Handler bound to the main looper is made on each call, so callbacks reach the UI
        // thread whichever thread calls sendMail.
        new Thread(new MailSendRunnable(this, request, callback, new Handler(Looper.getMainLooper()))).start();
    }

    void post(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TiviApplication.getInstance().getApiUrl() + "api/mail").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the
            // header value.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            // The body must be written before getResponseCode, which completes the request and
            // reads the status line.
            out.close();
            int code = connection.getResponseCode();
            // Any status outside 200–299 becomes an IOException; for example, 401 gives "HTTP
            // 401", which reaches the callback's onError.
            if (code < 200 || code >= 300)
                throw new IOException("HTTP " + code);
        } finally {
            // The finally block disconnects even when writing the body or the status check throws.
            connection.disconnect();
        }
    }
}
