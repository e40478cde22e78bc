// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient): the Play
// Store is not reached here. Every purchase request answers ITEM_UNAVAILABLE with no purchase; only a
// test's own call to setTestAnswer may set another answer (nothing in the app calls it).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
    }

    private static int answerCode = BillingResponse.ITEM_UNAVAILABLE;
    private static List<Purchase> answerPurchases;
    private static final List<String> requestedSkus = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the answer every later purchase request gets. */
    public static void setTestAnswer(int responseCode, List<Purchase> purchases) {
        answerCode = responseCode;
        answerPurchases = purchases;
    }

    /** The skus asked for so far, in order. */
    public static List<String> getRequestedSkus() {
        return requestedSkus;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        requestedSkus.add(params.getSku());
        // This answers at once, inside launchBillingFlow, unlike Play Billing, which calls the
        // listener only after its purchase screen.
        listener.onPurchasesUpdated(answerCode, answerPurchases);
        return answerCode;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
