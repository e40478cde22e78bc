// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.Purchase): a purchase
// read from the store's JSON ("productId").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;

    /**
     * The signature is ignored here, unlike Play Billing, which keeps it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
