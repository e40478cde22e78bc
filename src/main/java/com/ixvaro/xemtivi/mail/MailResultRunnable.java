package com.ixvaro.xemtivi.mail;

/**
 * Reports one mail send to its callback: onSuccess when no exception was captured, otherwise
 * onError with that exception. MailSendRunnable posts it to the main thread.
 */
class MailResultRunnable implements Runnable {
    final MailSender.MailCallback callback;
    final Exception error;

    MailResultRunnable(MailSender.MailCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null)
            callback.onSuccess();
        else
            callback.onError(error);
    }
}
