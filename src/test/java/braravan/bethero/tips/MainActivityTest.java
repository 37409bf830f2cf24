/*
 * Drives MainActivity under Robolectric through clicks and menu items, with in-memory stubs for
 * Firebase sign-in and a database read from stubs/database.json. Auth-state changes, database
 * reads and fragment commits are all posted to the main looper, so each test runs idle() where it
 * wants them delivered and leaves it out where it checks what happens before. The helpers at the
 * bottom wrap clicking, entering credentials and checking the two VIP panels and the next started
 * screen.
 */
package braravan.bethero.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;

import braravan.bethero.tips.Activities.MainActivity;
import braravan.bethero.tips.Activities.TermsOfUseActivity;
import braravan.bethero.tips.Activities.VipTermsActivity;
import braravan.bethero.tips.Activities.VipTipsActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayBTTSActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayDoubleChanceActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayOneXTwoActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayUnderOverActivity;
import braravan.bethero.tips.Activities.YesterdayActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // FirebaseAuth.getInstance() returns one shared object, so a user left signed in by an
        // earlier test would otherwise start this one on the signed-in panel.
        FirebaseAuth.getInstance().signOut();
        // setup() takes the activity through create, start and resume, so onCreate has already
        // queued the YesterdayFragment transaction.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Commits that transaction and delivers posted callbacks, so the fragment's views exist
        // when each test begins.
        idle();
    }

    @Test
    public void startsOnYesterdayAndSwapsToVip() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(activity.findViewById(R.id.oneXtwoTips));
        click(R.id.vipButton);
        // After the swap the yesterday fragment's button has left the hierarchy and the VIP
        // fragment's sign-in button is present.
        assertNull(activity.findViewById(R.id.oneXtwoTips));
        assertNotNull(activity.findViewById(R.id.SignInButton));
    }

    @Test
    public void yesterdayButtonsOpenTheirScreens() throws Exception {
        // assertStarted pops each started intent off the queue, so every check sees only the start
        // caused by the click just before it.
        click(R.id.oneXtwoTips);
        assertStarted(YesterdayOneXTwoActivity.class);
        click(R.id.doublechanceTips);
        assertStarted(YesterdayDoubleChanceActivity.class);
        click(R.id.underoverTips);
        assertStarted(YesterdayUnderOverActivity.class);
        click(R.id.bttsTips);
        assertStarted(YesterdayBTTSActivity.class);
    }

    @Test
    public void yesterdayMenuOpensPreviousAndTerms() throws Exception {
        // With the yesterday fragment shown, these menu items must start the previous-tips and
        // terms screens.
        shadowOf(activity).clickMenuItem(R.id.action_previous);
        assertStarted(YesterdayActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_terms);
        assertStarted(TermsOfUseActivity.class);
    }

    @Test
    public void whatsappOpensTheDatabaseLinkOnlyOnceItArrives() {
        // Runs the same check on the VIP fragment and then the yesterday fragment.
        for (int screen : new int[] {R.id.vipButton, R.id.yesterdayButton}) {
            activity.findViewById(screen).performClick();
            // Commits the swap without running posted work, so the database read that the stub
            // delivers through the main looper is still pending.
            activity.getSupportFragmentManager().executePendingTransactions();
            shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
            // Until the read arrives the link is unknown, so the item must start nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Delivers the snapshot; from here the item opens the link taken from the JSON file.
            idle();
            shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("https://chat.whatsapp.com/placeholder"), view.getData());
        }
    }

    @Test
    public void whatsappStaysUnsetWhenTheReadIsCancelled() {
        // With the JSON file moved away, the stub's file read throws and it calls onCancelled
        // instead of onDataChange.
        File database = new File("stubs/database.json"), aside = new File("target/database.json");
        assertTrue(database.renameTo(aside));
        try {
            for (int screen : new int[] {R.id.vipButton, R.id.yesterdayButton}) {
                click(screen);
                shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
                // click has already idled, so the cancelled read was delivered, yet the link stays
                // unset and the item starts nothing.
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        } finally {
            // Puts the file back even when an assertion fails, because other tests read it.
            aside.renameTo(database);
        }
    }

    @Test
    public void vipPanelsFollowTheSignedInUser() {
        click(R.id.vipButton);
        assertPanels(false);
        // Creating an account also signs it in, and the stub posts the change to listeners; idle
        // delivers it and the panels swap.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("vip@example.com", "secret");
        idle();
        assertPanels(true);
        // The shared FirebaseAuth keeps listeners in a strong list, so a listener tied to the VIP
        // fragment that was never removed would keep the replaced fragment reachable.
        WeakReference<Fragment> vip = new WeakReference<>(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        click(R.id.yesterdayButton);
        // System.gc() is only a request, so it is retried up to ten times, stopping as soon as the
        // reference clears.
        for (int i = 0; i < 10 && vip.get() != null; i++) {
            System.gc();
        }
        assertNull(vip.get());
    }

    @Test
    public void signInReportsABadEmailFirstThenAMissingPassword() {
        click(R.id.vipButton);
        // The address is checked before the password: a malformed one sets the field error and
        // shows a toast.
        signIn("not-an-email", "secret");
        assertEquals("Invalid Email", ((EditText) activity.findViewById(R.id.SignInMail)).getError().toString());
        assertEquals("Invalid Email!", ShadowToast.getTextOfLatestToast());
        // A password made only of spaces counts as missing.
        signIn("vip@example.com", "   ");
        assertEquals("Input password!", ((EditText) activity.findViewById(R.id.SignInPass)).getError().toString());
        assertEquals("Password required!", ShadowToast.getTextOfLatestToast());
        // Neither validation failure may open the progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInFailsOnAWrongPasswordAndOpensVipTipsOnTheRightOne() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("vip@example.com", "secret");
        // Registering signs the account in, so signing out gives an existing account while
        // starting on the sign-in form.
        FirebaseAuth.getInstance().signOut();
        click(R.id.vipButton);

        signIn("vip@example.com", "wrong");
        // The progress dialog shows at once, and stays up until idle() lets the completion
        // callback run and hide it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle();
        assertFalse(dialog.isShowing());
        // A fixed failure toast comes first, then one with the exception's own message from the
        // stub.
        assertTrue(ShadowToast.showedToast("Authentication failed."));
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        signIn("vip@example.com", "secret");
        // The same Dialog object must show again, so the fragment reuses one dialog across
        // attempts.
        assertTrue(dialog.isShowing());
        idle();
        assertFalse(dialog.isShowing());
        assertStarted(VipTipsActivity.class);
        assertPanels(true);
    }

    @Test
    public void signedInPanelOpensItsScreensAndSignsOut() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("vip@example.com", "secret");
        click(R.id.vipButton);
        assertPanels(true);
        click(R.id.viewTv);
        assertStarted(VipTipsActivity.class);
        click(R.id.viewChargesBtn);
        assertStarted(VipTermsActivity.class);
        // No idle here: the panels must switch at once on sign-out, before the stub's posted
        // auth-state notification runs.
        activity.findViewById(R.id.SignOutButton).performClick();
        assertPanels(false);
    }

    @Test
    public void vipMenuOpensChargesAndTerms() throws Exception {
        click(R.id.vipButton);
        shadowOf(activity).clickMenuItem(R.id.action_vip_charges);
        assertStarted(VipTermsActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_terms);
        assertStarted(TermsOfUseActivity.class);
    }

    private void idle() {
        // Runs every task queued on the main looper, which is how posted transactions, auth
        // notifications and database reads get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.SignInMail)).setText(email);
        ((EditText) activity.findViewById(R.id.SignInPass)).setText(password);
        activity.findViewById(R.id.SignInButton).performClick();
    }

    /**
     * The sign-in form and the signed-in panel must never both show: one VISIBLE, the other GONE.
     */
    private void assertPanels(boolean signedIn) {
        assertEquals(signedIn ? View.GONE : View.VISIBLE, activity.findViewById(R.id.signInLayout).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, activity.findViewById(R.id.signedIn).getVisibility());
    }

    /**
     * If nothing was started the intent is null and the next line throws, failing the test.
     */
    private void assertStarted(Class<? extends Activity> screen) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A zero labelRes means the manifest entry for the screen has no label resource.
        assertNotEquals(0, activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).labelRes);
        // Building the screen proves it can be created from that intent.
        Robolectric.buildActivity(screen, intent).setup();
    }
}
