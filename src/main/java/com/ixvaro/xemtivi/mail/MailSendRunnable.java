/*
 * Background job that turns one ApiRequest into JSON, sends it through MailSender.post, then posts
 * the outcome to the main-thread handler. Any exception from building the JSON or from the HTTP
 * call is caught and passed on, so the callback runs on the handler's thread whether the send
 * worked or not.
 */
package com.ixvaro.xemtivi.mail;

import android.os.Handler;

import com.ixvaro.xemtivi.mail.api.ApiRequest;

class MailSendRunnable implements Runnable {
    final MailSender sender;
    final ApiRequest request;
    final MailSender.MailCallback callback;
    final Handler mainHandler;

    MailSendRunnable(MailSender sender, ApiRequest request, MailSender.MailCallback callback, Handler mainHandler) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
        this.mainHandler = mainHandler;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            sender.post(request.toJson());
        } catch (Exception e) {
            error = e;
        }
        mainHandler.post(new MailResultRunnable(callback, error));
    }
}
