/*
 * Robolectric tests that drive PaymentActivity through its views and the billing stub. The first
 * test checks which plan rows and buttons show as the user switches plans, and which sku each buy
 * button requests. The second checks that the premium flag is stored after an OK answer but not
 * after the default one, and that cancel or back finishes the activity and starts MainActivity.
 */
package com.solmenex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixvaro.xemtivi.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * The stub keeps its answer in static fields, so an OK answer set by one test would reach
     * every later test. This puts back the default: ITEM_UNAVAILABLE with no purchase.
     */
    @After
    public void unpaid() {
        BillingClient.setTestAnswer(BillingClient.BillingResponse.ITEM_UNAVAILABLE, null);
    }

    /**
     * The stub's sku list is static and grows across tests without being cleared, so only its last
     * entry tells which sku the latest buy click asked for. With no request yet, get(-1) throws.
     */
    private static String lastSku() {
        List<String> skus = BillingClient.getRequestedSkus();
        return skus.get(skus.size() - 1);
    }

    @Test
    public void showsPlansSwitchesThemAndAsksBillingForTheChosenSku() {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertSame(a.screenMain, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(a.banner_billing, a.childRoot2.findViewById(21));
        assertEquals(4, a.rl_infor.getChildCount());
        // At start the free-trial row is the selected one, and the subscription row shows its
        // unselected form with its buy button hidden.
        assertEquals(View.VISIBLE, a.lnFree3DayTrue.getVisibility());
        assertEquals(View.VISIBLE, a.lnsubFail.getVisibility());
        assertEquals(View.GONE, a.rlbtnSUB.getVisibility());

        // Clicking the unselected subscription row swaps the two plans: subscription becomes
        // selected, and the free-trial row turns unselected and loses its button.
        a.lnsubFail.performClick();
        assertEquals(View.VISIBLE, a.lnsubTrue.getVisibility());
        assertEquals(View.VISIBLE, a.lnFree3DayFail.getVisibility());
        assertEquals(View.GONE, a.lnFree3DayTrue.getVisibility());
        assertEquals(View.GONE, a.rlbtnFREE.getVisibility());
        // The stub records the sku inside launchBillingFlow before returning, so it can be read
        // right after the click.
        a.btn_sub.performClick();
        assertEquals("iap.tivi.9.99", lastSku());

        a.lnFree3DayFail.performClick();
        assertEquals(View.VISIBLE, a.rlbtnFREE.getVisibility());
        a.btn_free.performClick();
        assertEquals("iap.tivi.19.99", lastSku());
    }

    @Test
    public void unpaidUnlocksNothingAndCancelOrBackOpensMain() throws Exception {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Under the default stub answer no purchase comes back, so premium must stay false.
        a.btn_free.performClick();
        assertFalse(a.getSharedPreferences("channelPref", Context.MODE_PRIVATE).getBoolean("premium", false));

        BillingClient.setTestAnswer(BillingClient.BillingResponse.OK,
            Collections.singletonList(new Purchase("{\"productId\":\"iap.tivi.19.99\"}", "")));
        // The stub calls the activity's listener before launchBillingFlow returns, so the flag is
        // already written when performClick returns.
        a.btn_free.performClick();
        assertTrue(a.getSharedPreferences("channelPref", Context.MODE_PRIVATE).getBoolean("premium", false));

        a.btnCancel.performClick();
        PaymentActivity b = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        b.onBackPressed();
        for (PaymentActivity p : new PaymentActivity[] {a, b}) {
            assertTrue(p.isFinishing());
            // getNextStartedActivity gives null when nothing was started, so the getComponent call
            // then fails the test.
            Intent next = shadowOf(p).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
