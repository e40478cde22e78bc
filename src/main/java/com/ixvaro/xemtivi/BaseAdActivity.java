package com.ixvaro.xemtivi;

import android.app.Activity;

public abstract class BaseAdActivity extends Activity {
}
