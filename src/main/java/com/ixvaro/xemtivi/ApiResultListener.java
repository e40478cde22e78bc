/*
 * Mail callback held by a ViewActivity that prints a blank line to standard output on error and on
 * success alike.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.mail.MailSender;

class ApiResultListener implements MailSender.MailCallback {
    final ViewActivity activity;

    ApiResultListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exception) {
        System.out.println();
    }

    @Override
    public void onSuccess() {
        System.out.println();
    }
}
