/*
 * Logs the outcome of sending a player report, an error with its exception or a success line,
 * under the player's tag; nothing else reacts.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.mail.MailSender;

class ReportCallback implements MailSender.MailCallback {
    final VideoPlayerActivity activity;

    ReportCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exception) {
        AppLogger.error(VideoPlayerActivity.TAG, "sendReport failed: " + exception);
    }

    @Override
    public void onSuccess() {
        AppLogger.info(VideoPlayerActivity.TAG, "sendReport done");
    }
}
