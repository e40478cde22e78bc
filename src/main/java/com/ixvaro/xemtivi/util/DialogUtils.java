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
                                        int negativeRes, final DialogActionCallback callback) {
        new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive(dialog);
                    }
                })
                .setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative(dialog);
                    }
                }).show();
    }

    public static void showMessageDialog(Activity activity, int titleRes, int messageRes, final ConfirmCallback callback) {
        new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                }).show();
    }

    public static void showTermsDialog(Activity activity, final TermsCallback callback) {
        new AlertDialog.Builder(activity).setTitle(R.string.terms_title).setMessage(R.string.terms_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }
}
