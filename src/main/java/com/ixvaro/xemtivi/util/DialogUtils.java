/*
 * Static helpers that build and show alert dialogs from resource ids. Button presses go to small
 * callback interfaces through separate listener classes.
 */
package com.ixvaro.xemtivi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tvviet.tivi247.R;

public class DialogUtils {

    public interface DialogActionCallback {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface TermsCallback {
        void onAgree();

        void onCancel();
    }

    public static void showChoiceDialog(Activity activity, int titleRes, int messageRes, int positiveRes,
                                        int negativeRes, DialogActionCallback callback) {
        // One listener serves both buttons and tells them apart by the which value it receives.
        ChoiceDialogListener listener = new ChoiceDialogListener(callback);
        new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(positiveRes, listener)
                .setNegativeButton(negativeRes, listener).show();
    }

    public static void showMessageDialog(Activity activity, int titleRes, int messageRes, ConfirmCallback callback) {
        // Only an OK button is shown, and pressing it reaches onConfirm.
        new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.ok, new ConfirmDialogListener(callback)).show();
    }

    public static void showTermsDialog(Activity activity, TermsCallback callback) {
        TermsDialogListener listener = new TermsDialogListener(callback);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to press one of the two buttons.
        new AlertDialog.Builder(activity).setTitle(R.string.terms_title).setMessage(R.string.terms_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener).show();
    }
}
