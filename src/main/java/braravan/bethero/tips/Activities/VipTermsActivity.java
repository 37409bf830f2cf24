/*
 * Declares an Activity with no overrides; the VIP charges items start it.
 */
package braravan.bethero.tips.Activities;

import android.app.Activity;

public class VipTermsActivity extends Activity {
}
