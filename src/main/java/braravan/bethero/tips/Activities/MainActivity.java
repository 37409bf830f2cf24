/*
 * Hosts one fragment at a time in R.id.container, starting with YesterdayFragment and replacing it
 * each time the yesterday or VIP button is tapped.
 */
package braravan.bethero.tips.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import braravan.bethero.tips.Fragments.VipFragment;
import braravan.bethero.tips.Fragments.YesterdayFragment;
import braravan.bethero.tips.R;

/** The launcher: swaps between yesterday's tips and the VIP screen, one fragment at a time. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped after recreation, where the fragment manager restores the last fragment itself;
        // replacing here would reset a VIP choice back to yesterday.
        if (savedInstanceState == null) {
            show(new YesterdayFragment());
        }

        findViewById(R.id.yesterdayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new YesterdayFragment());
            }
        });

        findViewById(R.id.vipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new VipFragment());
            }
        });
    }

    private void show(Fragment fragment) {
        // replace drops whatever the container held, and commit runs later on the main thread,
        // which is why the tests idle the looper after clicks.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
