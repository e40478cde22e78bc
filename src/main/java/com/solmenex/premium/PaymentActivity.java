/*
 * Builds a purchase screen entirely in code from bundled fonts and images: the user picks between
 * a free-trial row and a subscription row, then taps Continue to start an in-app purchase.
 * onCreate calls initView once, which builds the view tree, wires the click listeners and sets the
 * tree as the content view. The selection is held only in view visibility. Each option has a
 * selected and an unselected row stacked in the same place, and each option has its own Continue
 * bar, and the ON/OFF helpers swap which member of each pair is shown. Closing, by the X or the
 * back key, finishes this activity and starts MainActivity.
 */
package com.solmenex.premium;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvaro.xemtivi.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extends BaseActivity, which supplies the paymentIAP call used by both Continue handlers.
 */
public class PaymentActivity extends BaseActivity {
    Context mContext;

    /**
     * Root of the whole screen, carrying the background image; childRoot2 and the close button are
     * its only two children.
     */
    FrameLayout screenMain;
    /**
     * RelativeLayout that positions the banner, the feature list, the option rows and the Continue
     * bars by numeric view IDs.
     */
    RelativeLayout childRoot2;
    ImageView banner_billing;
    VideoView video_billing;
    String path = "";

    //-----ct free3day------//
    TextView btn_free;
    /**
     * rl_infor holds the four feature rows; rlbtnFREE is the bottom bar holding the free-trial
     * Continue button.
     */
    RelativeLayout rl_infor, rlbtnFREE;
    LinearLayout lnInfo1, lnInfo2, lnInfo3, lnInfo4;
    RelativeLayout rl_choseiap;
    TextView btnCancel;
    /**
     * Both rows of this pair sit at the same spot in rl_choseiap, and the helpers keep exactly one
     * of them visible. The True row is the highlighted look and the Fail row is the tappable
     * unselected look.
     */
    LinearLayout lnFree3DayTrue, lnFree3DayFail;
    //-----ct free3day------//

    //-----ct sub------//
    LinearLayout lnsubTrue, lnsubFail;
    /**
     * Continue button shown while the subscription option is selected; its click starts the
     * subscription purchase.
     */
    TextView btn_sub;
    /**
     * Bottom bar for btn_sub, stacked on top of rlbtnFREE at the parent's bottom; only one of the
     * two bars is visible at a time.
     */
    RelativeLayout rlbtnSUB;
    //-----ct sub------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup must finish before initView builds views and calls setContentView.
        super.onCreate(savedInstanceState);
        mContext = this;
        initView(this);
    }

    /**
     * Pass-through lifecycle override that only delegates to the superclass, as does onResume
     * below.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts a dp value to whole pixels using the display density, rounding to the nearest int.
     * For example, at density 2.625, size(45) is 45 × 2.625 = 118.125, which rounds to 118 px; at
     * density 2.0, size(220) gives 440 px. Every margin, height and icon size in initView goes
     * through this, so the layout scales with screen density.
     */
    private int size(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Decodes an image from the APK assets folder into a Drawable. The stream is closed in the
     * finally block, whether or not decoding throws. An IOException from opening a missing asset
     * propagates to the caller, and initView's catch then ends the build.
     */
    private Drawable assetDrawable(String path) throws IOException {
        InputStream in = getAssets().open(path);
        try {
            return Drawable.createFromStream(in, null);
        } finally {
            in.close();
        }
    }

    /**
     * Builds the full view tree top to bottom and calls setContentView as its very last step. If
     * any font or asset fails to load, the catch swallows the exception before setContentView
     * runs, so none of the views built here are shown. The field views it assigns are what the
     * ON/OFF helpers later toggle, so those helpers assume this method completed.
     */
    private void initView(Context context) {
        try {
            // Both fonts are loaded once and reused: the light face for the feature lines, and the
            // bold face for the headline, option labels and buttons.
            Typeface type = Typeface.createFromAsset(getAssets(), "font/rubik_light.ttf");
            Typeface typebold = Typeface.createFromAsset(getAssets(), "font/rubik_bold.ttf");
            screenMain = new FrameLayout(context);
            // Fills the window; screenMain is the view handed to setContentView at the end.
            FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            Drawable bg_main = assetDrawable("payment/bg_main.png");
            screenMain.setBackground(bg_main);
            screenMain.setLayoutParams(paramsRoot);

            childRoot2 = new RelativeLayout(context);
            FrameLayout.LayoutParams paramchildroot2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            childRoot2.setLayoutParams(paramchildroot2);
            // childRoot2 is added before the close button, so the button draws above it in the
            // FrameLayout.
            screenMain.addView(childRoot2);

            banner_billing = new ImageView(context);
            // Fixed 220 dp banner across the full width at the top of childRoot2.
            FrameLayout.LayoutParams parambanner_billing = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size(220));
            banner_billing.setLayoutParams(parambanner_billing);
            Drawable drawbanner_billing = assetDrawable("payment/banner.png");
            banner_billing.setBackground(drawbanner_billing);
            // ID 21 is the anchor that rl_infor is placed BELOW. The IDs 21, 22, 23 and 221 to 224
            // must stay distinct, or the BELOW rules resolve to the wrong view.
            banner_billing.setId(21);
            childRoot2.addView(banner_billing);

            //----information----//

            rl_infor = new RelativeLayout(context);
            // ID 22 is the anchor for rl_choseiap, which is laid out BELOW this block.
            rl_infor.setId(22);
            // WRAP_CONTENT height, so the block grows to the four 35 dp rows, 140 dp in total.
            RelativeLayout.LayoutParams paramrl_infor = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramrl_infor.addRule(RelativeLayout.BELOW, 21);
            paramrl_infor.setMargins(0, size(10), 0, 0);
            rl_infor.setLayoutParams(paramrl_infor);
            childRoot2.addView(rl_infor);

            // First feature row: a headline with no icon. Rows 2 to 4 chain under it via BELOW
            // 221, 222 and 223.
            lnInfo1 = new LinearLayout(context);
            lnInfo1.setId(221);
            RelativeLayout.LayoutParams paramrl_lnInfo1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            // The 45 dp left indent is shared by all four rows, so their text lines up.
            paramrl_lnInfo1.setMargins(size(45), 0, 0, 0);
            lnInfo1.setLayoutParams(paramrl_lnInfo1);
            lnInfo1.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo1);

            LinearLayout lntextIf1 = new LinearLayout(context);
            // MATCH_PARENT has the same value in every LayoutParams class, since all inherit it
            // from ViewGroup.LayoutParams, so mixing RelativeLayout and LinearLayout constants
            // here has the same effect.
            LinearLayout.LayoutParams paramrl_lnInfo1_lntextIf1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf1.setLayoutParams(paramrl_lnInfo1_lntextIf1);
            lntextIf1.setOrientation(LinearLayout.VERTICAL);
            lnInfo1.addView(lntextIf1);

            TextView txt_if_1 = new TextView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_txt_if_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramrl_lnInfo1_txt_if_1.setMargins(0, 0, 0, 0);
            txt_if_1.setLayoutParams(paramrl_lnInfo1_txt_if_1);
            txt_if_1.setText("Tivi Mobile Online 24/7");
            txt_if_1.setGravity(Gravity.CENTER_VERTICAL);
            txt_if_1.setTypeface(typebold);
            txt_if_1.setTextColor(Color.parseColor("#0066ff"));
            // Text sizes use COMPLEX_UNIT_DIP, so unlike sp they do not follow the user's font
            // scale setting.
            txt_if_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            lntextIf1.addView(txt_if_1);

            lnInfo2 = new LinearLayout(context);
            lnInfo2.setId(222);
            RelativeLayout.LayoutParams paramrl_lnInfo2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            // Row 2 sits directly below row 1 (ID 221); each later row repeats this with the
            // previous row's ID.
            paramrl_lnInfo2.addRule(RelativeLayout.BELOW, 221);
            paramrl_lnInfo2.setMargins(size(45), 0, 0, 0);
            lnInfo2.setLayoutParams(paramrl_lnInfo2);
            lnInfo2.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo2);

            ImageView unlock2 = new ImageView(context);
            // 18 × 18 dp icon centered in the 35 dp row; the same icon asset is loaded separately
            // for rows 2, 3 and 4.
            LinearLayout.LayoutParams paramrl_lnInfo1_unlock2 = new LinearLayout.LayoutParams(size(18), size(18));
            paramrl_lnInfo1_unlock2.gravity = Gravity.CENTER;
            unlock2.setLayoutParams(paramrl_lnInfo1_unlock2);
            Drawable drawbanner_unlock2 = assetDrawable("payment/super_vip.png");
            unlock2.setBackground(drawbanner_unlock2);
            lnInfo2.addView(unlock2);

            LinearLayout lntextIf2 = new LinearLayout(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_lntextIf2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf2.setLayoutParams(paramrl_lnInfo1_lntextIf2);
            lntextIf2.setOrientation(LinearLayout.VERTICAL);
            lnInfo2.addView(lntextIf2);

            TextView txt_if_2 = new TextView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_txt_if_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 8 dp gap between the icon and its text. Row 1 has no icon and uses a zero margin
            // instead.
            paramrl_lnInfo1_txt_if_2.setMargins(size(8), 0, 0, 0);
            txt_if_2.setLayoutParams(paramrl_lnInfo1_txt_if_2);
            txt_if_2.setText("Unlock FULL Channels");
            txt_if_2.setGravity(Gravity.CENTER_VERTICAL);
            txt_if_2.setTypeface(type);
            txt_if_2.setTextColor(Color.parseColor("#1D2877"));
            txt_if_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lntextIf2.addView(txt_if_2);

            lnInfo3 = new LinearLayout(context);
            lnInfo3.setId(223);
            RelativeLayout.LayoutParams paramrl_lnInfo3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            paramrl_lnInfo3.addRule(RelativeLayout.BELOW, 222);
            paramrl_lnInfo3.setMargins(size(45), 0, 0, 0);
            lnInfo3.setLayoutParams(paramrl_lnInfo3);
            lnInfo3.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo3);

            ImageView unlock3 = new ImageView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_unlock3 = new LinearLayout.LayoutParams(size(18), size(18));
            paramrl_lnInfo1_unlock3.gravity = Gravity.CENTER;
            unlock3.setLayoutParams(paramrl_lnInfo1_unlock3);
            Drawable drawbanner_unlock3 = assetDrawable("payment/super_vip.png");
            unlock3.setBackground(drawbanner_unlock3);
            unlock3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lnInfo3.addView(unlock3);

            LinearLayout lntextIf3 = new LinearLayout(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_lntextIf3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf3.setLayoutParams(paramrl_lnInfo1_lntextIf3);
            lntextIf3.setOrientation(LinearLayout.VERTICAL);
            lnInfo3.addView(lntextIf3);

            TextView txt_if_3 = new TextView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_txt_if_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramrl_lnInfo1_txt_if_3.setMargins(size(8), 0, 0, 0);
            txt_if_3.setLayoutParams(paramrl_lnInfo1_txt_if_3);
            txt_if_3.setText("Unlimited Speed-Display Full HD");
            txt_if_3.setGravity(Gravity.CENTER_VERTICAL);
            txt_if_3.setTypeface(type);
            txt_if_3.setTextColor(Color.parseColor("#1D2877"));
            txt_if_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lntextIf3.addView(txt_if_3);

            lnInfo4 = new LinearLayout(context);
            // Last feature row; nothing is placed BELOW 224, because rl_choseiap anchors to the
            // whole block (ID 22).
            lnInfo4.setId(224);
            RelativeLayout.LayoutParams paramrl_lnInfo4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            paramrl_lnInfo4.addRule(RelativeLayout.BELOW, 223);
            paramrl_lnInfo4.setMargins(size(45), 0, 0, 0);
            lnInfo4.setLayoutParams(paramrl_lnInfo4);
            lnInfo4.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo4);

            ImageView unlock4 = new ImageView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_unlock4 = new LinearLayout.LayoutParams(size(18), size(18));
            paramrl_lnInfo1_unlock4.gravity = Gravity.CENTER;
            unlock4.setLayoutParams(paramrl_lnInfo1_unlock4);
            Drawable drawbanner_unlock4 = assetDrawable("payment/super_vip.png");
            unlock4.setBackground(drawbanner_unlock4);
            lnInfo4.addView(unlock4);

            LinearLayout lntextIf4 = new LinearLayout(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_lntextIf4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf4.setLayoutParams(paramrl_lnInfo1_lntextIf4);
            lntextIf4.setOrientation(LinearLayout.VERTICAL);
            lnInfo4.addView(lntextIf4);

            TextView txt_if_4 = new TextView(context);
            LinearLayout.LayoutParams paramrl_lnInfo1_txt_if_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramrl_lnInfo1_txt_if_4.setMargins(size(8), 0, 0, 0);
            txt_if_4.setLayoutParams(paramrl_lnInfo1_txt_if_4);
            txt_if_4.setText("No Ads.");
            txt_if_4.setGravity(Gravity.CENTER_VERTICAL);
            txt_if_4.setTextColor(Color.parseColor("#1D2877"));
            txt_if_4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txt_if_4.setTypeface(type);
            lntextIf4.addView(txt_if_4);
            //----information----//

            //----choseiap----//
            rl_choseiap = new RelativeLayout(context);
            // ID 23 is assigned but no rule in this class refers to it.
            rl_choseiap.setId(23);
            // Takes the rest of childRoot2 below the feature block. Later siblings added to
            // childRoot2, such as the Continue bars, draw over its lower part.
            RelativeLayout.LayoutParams paramrl_choseiap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramrl_choseiap.addRule(RelativeLayout.BELOW, 22);
            paramrl_choseiap.setMargins(0, size(5), 0, 0);
            rl_choseiap.setLayoutParams(paramrl_choseiap);
            childRoot2.addView(rl_choseiap);


            //----------free 3 day----------//
            lnFree3DayTrue = new LinearLayout(context);
            // The selected free-trial row: 45 dp tall, with a 20 dp side inset and a 5 dp top
            // margin inside rl_choseiap. It is visible at start, so the free trial is the default
            // choice. It has no click listener, because tapping the already selected option does
            // nothing.
            RelativeLayout.LayoutParams paramrl_lnFree3DayTrue = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(45));
            paramrl_lnFree3DayTrue.setMargins(size(20), size(5), size(20), size(10));
            lnFree3DayTrue.setLayoutParams(paramrl_lnFree3DayTrue);
            lnFree3DayTrue.setOrientation(LinearLayout.HORIZONTAL);
            // Only the selected rows get a framed background; the unselected rows have none.
            Drawable drawbanner_lnFree3DayTrue = assetDrawable("payment/ct_btn_preminum_3.png");
            lnFree3DayTrue.setBackground(drawbanner_lnFree3DayTrue);
            rl_choseiap.addView(lnFree3DayTrue);

            ImageView ic_radio_on = new ImageView(context);
            LinearLayout.LayoutParams paramic_radio_on = new LinearLayout.LayoutParams(size(18), size(18));
            // A 20 dp margin on both sides of the radio icon, plus the 20 dp row inset, puts the
            // label about 78 dp from the row's left edge (20 + 20 + 18 + 20).
            paramic_radio_on.setMargins(size(20), size(5), size(20), size(5));
            paramic_radio_on.gravity = Gravity.CENTER_VERTICAL;
            ic_radio_on.setLayoutParams(paramic_radio_on);
            Drawable draw_ic_radio_on = assetDrawable("payment/radiobutton_pink_on.png");
            ic_radio_on.setBackground(draw_ic_radio_on);
            lnFree3DayTrue.addView(ic_radio_on);

            LinearLayout freetrialfor3dayon = new LinearLayout(context);
            LinearLayout.LayoutParams paramfreetrialfor3day = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            freetrialfor3dayon.setLayoutParams(paramfreetrialfor3day);
            freetrialfor3dayon.setOrientation(LinearLayout.VERTICAL);
            lnFree3DayTrue.addView(freetrialfor3dayon);

            TextView txtfreetrialfor3dayon = new TextView(context);
            LinearLayout.LayoutParams paramtxtfreetrialfor3dayon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txtfreetrialfor3dayon.setLayoutParams(paramtxtfreetrialfor3dayon);
            txtfreetrialfor3dayon.setText("Free trial for 3 days");
            txtfreetrialfor3dayon.setGravity(Gravity.CENTER_VERTICAL);
            txtfreetrialfor3dayon.setTypeface(typebold);
            // The selected label is opaque and one dp larger than the unselected label (17 versus
            // 16).
            txtfreetrialfor3dayon.setTextColor(Color.parseColor("#ff4d73"));
            txtfreetrialfor3dayon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            freetrialfor3dayon.addView(txtfreetrialfor3dayon);

            //----free3day----//
            lnFree3DayFail = new LinearLayout(context);
            RelativeLayout.LayoutParams param_lnFree3DayFail = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(45));
            param_lnFree3DayFail.setMargins(size(20), size(5), size(20), size(10));
            lnFree3DayFail.setLayoutParams(param_lnFree3DayFail);
            lnFree3DayFail.setOrientation(LinearLayout.HORIZONTAL);
            // Hidden at start, because the free trial begins selected.
            lnFree3DayFail.setVisibility(View.GONE);
            lnFree3DayFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting the free trial updates all three pairs together: show its selected
                    // row, return the subscription pair to unselected, and show the free-trial
                    // Continue bar. Skipping any one of these calls would leave the visible
                    // selection and the active button out of step.
                    Free3DayON();
                    subOFF();
                    btnBuyFReeON();
                }
            });
            rl_choseiap.addView(lnFree3DayFail);

            ImageView ic_radio_off = new ImageView(context);
            LinearLayout.LayoutParams paramic_radio_off = new LinearLayout.LayoutParams(size(18), size(18));
            paramic_radio_off.setMargins(size(20), size(5), size(20), size(5));
            paramic_radio_off.gravity = Gravity.CENTER_VERTICAL;
            ic_radio_off.setLayoutParams(paramic_radio_off);
            Drawable draw_ic_radio_off = assetDrawable("payment/radiobutton_purple_off.png");
            ic_radio_off.setBackground(draw_ic_radio_off);
            lnFree3DayFail.addView(ic_radio_off);

            LinearLayout freetrialfor3dayoff = new LinearLayout(context);
            LinearLayout.LayoutParams paramfreetrialfor3dayoff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            freetrialfor3dayoff.setLayoutParams(paramfreetrialfor3dayoff);
            freetrialfor3dayoff.setOrientation(LinearLayout.VERTICAL);
            lnFree3DayFail.addView(freetrialfor3dayoff);

            TextView txtfreetrialfor3dayoff = new TextView(context);
            LinearLayout.LayoutParams paramtxtfreetrialfor3dayoff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txtfreetrialfor3dayoff.setLayoutParams(paramtxtfreetrialfor3dayoff);
            txtfreetrialfor3dayoff.setText("Free trial for 3 days");
            txtfreetrialfor3dayoff.setGravity(Gravity.CENTER_VERTICAL);
            txtfreetrialfor3dayoff.setTypeface(typebold);
            // The eight-digit form is #AARRGGBB, so this unselected label is drawn partly
            // transparent.
            txtfreetrialfor3dayoff.setTextColor(Color.parseColor("#af5d66d3"));
            txtfreetrialfor3dayoff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            freetrialfor3dayoff.addView(txtfreetrialfor3dayoff);
            //----free3day----//

            //----------free 3 day----------//

            //-----------sub----------//
            lnsubTrue = new LinearLayout(context);
            RelativeLayout.LayoutParams paramrl_lnsubTrue = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(45));
            // The 57 dp top margin places this row below the free-trial row. For example, 5 dp top
            // margin + 45 dp row height + a 7 dp gap = 57 dp. The row therefore sits 7 dp below
            // the free-trial row instead of overlapping it. Changing the free-trial row's height
            // or top margin requires updating this value.
            paramrl_lnsubTrue.setMargins(size(20), size(57), size(20), size(10));
            lnsubTrue.setLayoutParams(paramrl_lnsubTrue);
            lnsubTrue.setOrientation(LinearLayout.HORIZONTAL);
            Drawable drawbanner_lnsubTrue = assetDrawable("payment/ct_btn_preminum.png");
            lnsubTrue.setBackground(drawbanner_lnsubTrue);
            // Hidden at start; the unselected subscription row shows instead, because the free
            // trial is the default.
            lnsubTrue.setVisibility(View.GONE);
            rl_choseiap.addView(lnsubTrue);

            ImageView ic_radio_sub_on = new ImageView(context);
            LinearLayout.LayoutParams paramic_radio_sub_on = new LinearLayout.LayoutParams(size(18), size(18));
            paramic_radio_sub_on.setMargins(size(20), size(5), size(20), size(5));
            paramic_radio_sub_on.gravity = Gravity.CENTER_VERTICAL;
            ic_radio_sub_on.setLayoutParams(paramic_radio_sub_on);
            Drawable draw_ic_radio_sub_on = assetDrawable("payment/radiobutton_purple_on.png");
            ic_radio_sub_on.setBackground(draw_ic_radio_sub_on);
            lnsubTrue.addView(ic_radio_sub_on);

            LinearLayout subon = new LinearLayout(context);
            LinearLayout.LayoutParams paramsubon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            subon.setLayoutParams(paramsubon);
            subon.setOrientation(LinearLayout.VERTICAL);
            lnsubTrue.addView(subon);

            TextView txtsubon = new TextView(context);
            LinearLayout.LayoutParams paramtxtsubon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txtsubon.setLayoutParams(paramtxtsubon);
            txtsubon.setText("Subscription right now");
            txtsubon.setGravity(Gravity.CENTER_VERTICAL);
            txtsubon.setTypeface(typebold);
            txtsubon.setTextColor(Color.parseColor("#5D66D3"));
            txtsubon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            subon.addView(txtsubon);

            //----sub----//
            lnsubFail = new LinearLayout(context);
            RelativeLayout.LayoutParams paramrl_lnsubFail = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(45));
            // Uses the same 57 dp offset as lnsubTrue, so both rows of the pair occupy the same
            // place.
            paramrl_lnsubFail.setMargins(size(20), size(57), size(20), size(10));
            lnsubFail.setLayoutParams(paramrl_lnsubFail);
            lnsubFail.setOrientation(LinearLayout.HORIZONTAL);
            lnsubFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mirror image of the free-trial click: mark the subscription as selected,
                    // mark the free trial as unselected, and switch the bottom bar to the
                    // subscription Continue button.
                    subON();
                    Free3DayOFF();
                    btnBuySUBON();
                }
            });
            rl_choseiap.addView(lnsubFail);

            ImageView ic_radio_sub_off = new ImageView(context);
            LinearLayout.LayoutParams paramic_radio_sub_off = new LinearLayout.LayoutParams(size(18), size(18));
            paramic_radio_sub_off.setMargins(size(20), size(5), size(20), size(5));
            paramic_radio_sub_off.gravity = Gravity.CENTER_VERTICAL;
            ic_radio_sub_off.setLayoutParams(paramic_radio_sub_off);
            Drawable draw_ic_radio_sub_off = assetDrawable("payment/radiobutton_pink_off.png");
            ic_radio_sub_off.setBackground(draw_ic_radio_sub_off);
            lnsubFail.addView(ic_radio_sub_off);

            LinearLayout suboff = new LinearLayout(context);
            LinearLayout.LayoutParams paramsuboff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            suboff.setLayoutParams(paramsuboff);
            suboff.setOrientation(LinearLayout.VERTICAL);
            lnsubFail.addView(suboff);

            TextView txtsuboff = new TextView(context);
            LinearLayout.LayoutParams paramtxtsuboff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            txtsuboff.setLayoutParams(paramtxtsuboff);
            txtsuboff.setText("Subscription right now");
            txtsuboff.setGravity(Gravity.CENTER_VERTICAL);
            txtsuboff.setTypeface(typebold);
            // Unselected subscription label, also in #AARRGGBB form with a translucent alpha.
            txtsuboff.setTextColor(Color.parseColor("#99ff3b65"));
            txtsuboff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            suboff.addView(txtsuboff);
            //----sub----//
            //----------sub----------//


            //----------three day----------//
            rlbtnFREE = new RelativeLayout(context);
            // 60 dp bar pinned to the bottom of childRoot2, with 10 dp above and 20 dp below.
            RelativeLayout.LayoutParams param_rlbtnFREE = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(60));
            param_rlbtnFREE.setMargins(0, size(10), 0, size(20));
            param_rlbtnFREE.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlbtnFREE.setLayoutParams(param_rlbtnFREE);
            childRoot2.addView(rlbtnFREE);

            btn_free = new TextView(context);
            // 40 dp tall button inset 16 dp from each side of its 60 dp bar.
            RelativeLayout.LayoutParams param_btn_free = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(40));
            param_btn_free.setMargins(size(16), 0, size(16), 0);
            btn_free.setLayoutParams(param_btn_free);
            Drawable draw_btn_free = assetDrawable("payment/btn_continue.png");
            btn_free.setBackground(draw_btn_free);
            btn_free.setText("Continue");
            btn_free.setGravity(Gravity.CENTER);
            btn_free.setTypeface(typebold);
            btn_free.setTextColor(Color.WHITE);
            btn_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The free-trial Continue button starts the purchase for the product ID passed
                    // in buyFreeClick.
                    buyFreeClick();
                }
            });
            rlbtnFREE.addView(btn_free);
            //----------three day----------//

            //----------sub----------//
            rlbtnSUB = new RelativeLayout(context);
            RelativeLayout.LayoutParams param_rlbtnSUB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(60));
            param_rlbtnSUB.setMargins(0, size(10), 0, size(20));
            // Both bottom bars use ALIGN_PARENT_BOTTOM and the same margins, so they overlap
            // exactly; visibility decides which one is shown and can be tapped.
            param_rlbtnSUB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlbtnSUB.setLayoutParams(param_rlbtnSUB);
            // Hidden at start, matching the default free-trial selection.
            rlbtnSUB.setVisibility(View.GONE);
            childRoot2.addView(rlbtnSUB);

            btn_sub = new TextView(context);
            RelativeLayout.LayoutParams param_btn_sub = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(40));
            param_btn_sub.setMargins(size(16), 0, size(16), 0);
            btn_sub.setLayoutParams(param_btn_sub);
            Drawable draw_btn_sub = assetDrawable("payment/btn_continue.png");
            btn_sub.setBackground(draw_btn_sub);
            btn_sub.setText("Continue");
            btn_sub.setGravity(Gravity.CENTER);
            btn_sub.setTypeface(typebold);
            btn_sub.setTextColor(Color.WHITE);
            btn_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The subscription Continue button starts the purchase for the product ID
                    // passed in buySubClick.
                    buySubClick();
                }
            });
            rlbtnSUB.addView(btn_sub);
            //----------sub----------//

            btnCancel = new TextView(context);
            // 25 dp square close button at the top left of screenMain, 3 dp in from the corner and
            // outside childRoot2's layout rules.
            FrameLayout.LayoutParams parambtnCancel = new FrameLayout.LayoutParams(size(25), size(25), Gravity.LEFT | Gravity.TOP);
            parambtnCancel.setMargins(size(3), size(3), 0, 0);
            btnCancel.setLayoutParams(parambtnCancel);
            // 4 dp padding on every side leaves 17 dp inside the 25 dp square for the "X" glyph.
            btnCancel.setPadding(size(4), size(4), size(4), size(4));
            Drawable drawbtnCancel = assetDrawable("payment/btnCancel.png");
            btnCancel.setBackground(drawbtnCancel);
            btnCancel.setText("X");
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setTypeface(typebold);
            btnCancel.setTextColor(Color.parseColor("#1D2877"));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitPay();
                }
            });
            // Added after childRoot2, so it draws on top of the banner and receives touches there
            // first.
            screenMain.addView(btnCancel);

            // Runs only if every asset above loaded; any earlier throw skips it.
            setContentView(screenMain);
        } catch (Exception e2) {
        }
    }

    //-----------check free3day-------------//
    private void Free3DayON() {
        // Shows the highlighted free-trial row and hides its unselected twin. Called only from the
        // unselected row's click, together with subOFF and btnBuyFReeON.
        lnFree3DayTrue.setVisibility(View.VISIBLE);
        lnFree3DayFail.setVisibility(View.GONE);
    }

    private void Free3DayOFF() {
        // Shows the unselected free-trial row, which is tappable, and hides the highlighted one.
        // Called when the subscription is chosen.
        lnFree3DayTrue.setVisibility(View.GONE);
        lnFree3DayFail.setVisibility(View.VISIBLE);
    }


    //-----------check sub-------------//
    private void subON() {
        // Shows the highlighted subscription row in place of the tappable unselected one.
        lnsubTrue.setVisibility(View.VISIBLE);
        lnsubFail.setVisibility(View.GONE);
    }

    private void subOFF() {
        // Restores the tappable unselected subscription row. Called when the free trial is chosen.
        lnsubTrue.setVisibility(View.GONE);
        lnsubFail.setVisibility(View.VISIBLE);
    }

    //-----------check sub-------------//


    //-----------btnFreeOn-------------//
    private void btnBuyFReeON() {
        // Makes the free-trial Continue bar the only visible bottom bar, so only buyFreeClick can
        // be triggered.
        rlbtnFREE.setVisibility(View.VISIBLE);
        rlbtnSUB.setVisibility(View.GONE);
    }


    private void btnBuySUBON() {
        // Makes the subscription Continue bar the only visible bottom bar, so only buySubClick can
        // be triggered.
        rlbtnFREE.setVisibility(View.GONE);
        rlbtnSUB.setVisibility(View.VISIBLE);
    }


    /**
     * The back key runs the same close path as the X button instead of the default behavior, so
     * leaving always lands on MainActivity.
     */
    @Override
    public void onBackPressed() {
        exitPay();
    }

    private void buyFreeClick() {
        try {
            // Any exception from the purchase call is caught and dropped, so a failed start leaves
            // the screen unchanged with no message.
            paymentIAP("iap.tivi.19.99");
        } catch (Exception e2) {
        }
    }

    private void buySubClick() {
        try {
            // Same pattern as buyFreeClick, passing the subscription product ID string; failures
            // are swallowed the same way.
            paymentIAP("iap.tivi.9.99");
        } catch (Exception e2) {
        }
    }

    private void exitPay() {
        // finish() only marks this activity to close; the method keeps running, so the
        // startActivity call below still happens.
        finish();
        Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
        // setFlags replaces any existing flags with NO_ANIMATION alone, so the switch to
        // MainActivity happens without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
