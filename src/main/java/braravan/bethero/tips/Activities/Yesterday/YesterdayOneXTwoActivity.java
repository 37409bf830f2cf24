/*
 * Declares an Activity with no overrides; the yesterday 1X2 button starts it.
 */
package braravan.bethero.tips.Activities.Yesterday;

import android.app.Activity;

public class YesterdayOneXTwoActivity extends Activity {
}
