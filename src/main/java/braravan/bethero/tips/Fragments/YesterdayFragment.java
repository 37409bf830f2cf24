/*
 * Menu screen for the previous day's tips: four buttons each open an activity for one tip
 * category. The options menu offers a WhatsApp link, an activity for earlier results and the terms
 * of use. onCreateView inflates the layout, binds the buttons and starts a one-time read of
 * whatsappLink from the database root. The menu handler opens the link only after that read has
 * stored it.
 */
package braravan.bethero.tips.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import braravan.bethero.tips.Activities.TermsOfUseActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayBTTSActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayDoubleChanceActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayOneXTwoActivity;
import braravan.bethero.tips.Activities.Yesterday.YesterdayUnderOverActivity;
import braravan.bethero.tips.Activities.YesterdayActivity;
import braravan.bethero.tips.R;

public class YesterdayFragment extends Fragment {
    Button oneXtwoTips;
    Button doublechanceTips;
    Button underoverTips;
    Button bttsTips;
    /**
     * Stays null until the database read completes, or for good if that read is cancelled.
     */
    String whatsappLink;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.fragment_layout, container, false);

        // Without this call the fragment's options menu is not created, so onCreateOptionsMenu
        // below would not run.
        setHasOptionsMenu(true);

        oneXtwoTips = root.findViewById(R.id.oneXtwoTips);
        doublechanceTips = root.findViewById(R.id.doublechanceTips);
        underoverTips = root.findViewById(R.id.underoverTips);
        bttsTips = root.findViewById(R.id.bttsTips);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();

        // Reads the whole root once and keeps only the whatsappLink child. No listener stays
        // attached, so a changed link is seen only after the view is created again.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                whatsappLink = dataSnapshot.child("whatsappLink").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value: whatsappLink stays unset.
            }
        });

        // Each button starts its own activity through an explicit intent with no extras, so the
        // target activity chooses what data to show.
        oneXtwoTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yesterday1x2 = new Intent(getActivity(), YesterdayOneXTwoActivity.class);
                startActivity(yesterday1x2);
            }
        });

        doublechanceTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yesterdaydc = new Intent(getActivity(), YesterdayDoubleChanceActivity.class);
                startActivity(yesterdaydc);
            }
        });

        underoverTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yesterdayunderover = new Intent(getActivity(), YesterdayUnderOverActivity.class);
                startActivity(yesterdayunderover);
            }
        });

        bttsTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yesterdaybtts = new Intent(getActivity(), YesterdayBTTSActivity.class);
                startActivity(yesterdaybtts);
            }
        });

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates main_menu into the menu supplied by the host; this fragment adds no other
        // items.
        inflater.inflate(R.menu.main_menu, menu);

    }

    /**
     * Each id check runs on its own, and the result comes from the base class rather than from
     * these checks, even when an activity was started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The link is loaded asynchronously and may not be available yet
        if (item.getItemId() == R.id.action_whatsapp && whatsappLink != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappLink)));
        }
        // Opens a separate activity for earlier results rather than changing this fragment's
        // content.
        if (item.getItemId() == R.id.action_previous){
            Intent previous = new Intent(getActivity(), YesterdayActivity.class);
            startActivity(previous);
        }
        if (item.getItemId() == R.id.action_terms){
            Intent terms = new Intent(getActivity(), TermsOfUseActivity.class);
            startActivity(terms);
        }
        return super.onOptionsItemSelected(item);
    }


}
