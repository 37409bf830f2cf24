/*
 * Declares an Activity with no overrides; the tests expect the terms menu item to start it.
 */
package braravan.bethero.tips.Activities;

import android.app.Activity;

public class TermsOfUseActivity extends Activity {
}
