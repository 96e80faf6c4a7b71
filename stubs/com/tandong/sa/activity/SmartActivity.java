// Replacement for SmartAndroid's SmartActivity: SpecialMapActivity, its only user, needs nothing
// beyond a plain Activity.
package com.tandong.sa.activity;

import android.app.Activity;

public class SmartActivity extends Activity {
}
