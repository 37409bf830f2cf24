/*
 * Declares an Activity with no overrides; the yesterday BTTS button starts it.
 */
package braravan.bethero.tips.Activities.Yesterday;

import android.app.Activity;

public class YesterdayBTTSActivity extends Activity {
}
