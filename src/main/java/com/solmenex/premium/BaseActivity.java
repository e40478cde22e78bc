package com.solmenex.premium;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BaseActivity extends Activity implements PurchasesUpdatedListener {
    BillingClient billingClient;
    String sku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
    }

    public void paymentIAP(String sku) {
        this.sku = sku;
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(sku).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                getSharedPreferences("channelPref", Context.MODE_PRIVATE).edit()
                    .putBoolean("premium", true).apply();
            }
        }
    }
}
