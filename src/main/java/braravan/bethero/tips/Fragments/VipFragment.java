/*
 * Shows either an email and password sign-in form or a signed-in panel, and switches between them
 * from Firebase authentication state. onCreateView inflates the layout, registers
 * authStateListener on the shared FirebaseAuth instance, starts a one-time read of whatsappLink
 * from the database root, and wires the buttons. The sign-in click validates its input and hands
 * off to loginUser, which shows a progress dialog until the asynchronous Firebase task reports
 * back and opens VipTipsActivity on success. The listener is added in onCreateView and removed in
 * onDestroyView, so each registration is paired with one view lifetime.
 */
package braravan.bethero.tips.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import braravan.bethero.tips.Activities.TermsOfUseActivity;
import braravan.bethero.tips.Activities.VipTermsActivity;
import braravan.bethero.tips.Activities.VipTipsActivity;
import braravan.bethero.tips.R;

public class VipFragment extends Fragment {

    EditText SignInMail, SignInPass;
    TextView viewTv;
    TableLayout signInTable;
    LinearLayout signedIn, signInLayout;
    Button SignInButton, SignOutButton, viewChargesBtn;
    /**
     * Firebase calls this after registration and on every sign-in or sign-out, and it shows the
     * form when there is no current user and the signed-in panel otherwise. It writes to the
     * layout fields, so those must already be assigned when it runs.
     */
    FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            // The two checks are exclusive and cover both cases, so exactly one of the two layouts
            // is visible after each callback.
            if (user == null){
                signInLayout.setVisibility(View.VISIBLE);
                signedIn.setVisibility(View.GONE);
            }
            if (user != null){
                signInLayout.setVisibility(View.GONE);
                signedIn.setVisibility(View.VISIBLE);
            }
        }
    };

    ProgressDialog progressDialog;
    FirebaseAuth auth;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Stays null until the single-value read below completes, or for good if that read is
     * cancelled; the menu handler checks for null before using it.
     */
    String whatsappLink;


    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.vip_signin_activity, container, false);

        setHasOptionsMenu(true);

        auth = FirebaseAuth.getInstance();
        auth.addAuthStateListener(authStateListener);

        // A single dialog is created for each view and reused by every loginUser call, which
        // resets its message and shows it again.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Signing In...");


        SignInMail = root.findViewById(R.id.SignInMail);
        SignInPass = root.findViewById(R.id.SignInPass);
        SignInButton = root.findViewById(R.id.SignInButton);
        signInLayout = root.findViewById(R.id.signInLayout);
        signedIn = root.findViewById(R.id.signedIn);
        viewTv = root.findViewById(R.id.viewTv);
        SignOutButton = root.findViewById(R.id.SignOutButton);
        viewChargesBtn = root.findViewById(R.id.viewChargesBtn);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();

        // Reads the whole database root once and keeps only the whatsappLink child, so later
        // changes to that value are not picked up while this view exists.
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


        viewChargesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent charges = new Intent(getActivity(), VipTermsActivity.class);
                startActivity(charges);
            }
        });

        viewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vip = new Intent(getActivity(), VipTipsActivity.class);
                startActivity(vip);
            }
        });

        auth = FirebaseAuth.getInstance();
        SignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is used as typed while the password is trimmed, so an email with a
                // trailing space fails the pattern check below.
                String email = SignInMail.getText().toString();
                String password = SignInPass.getText().toString().trim();

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    SignInMail.setError("Invalid Email");
                    SignInPass.setFocusable(true);
                    Toast.makeText(getActivity(), "Invalid Email!", Toast.LENGTH_SHORT).show();
                }else if (password.length() == 0){
                    SignInPass.setError("Input password!");
                    Toast.makeText(getActivity(), "Password required!", Toast.LENGTH_SHORT).show();
                }else {
                    loginUser(email, password);
                }

            }
        });

        SignOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkUserStatus applies the same visibility rule as authStateListener, so the
                // panels switch right away instead of waiting for the listener callback.
                auth.signOut();
                checkUserStatus();
            }
        });

        return root;
    }


    /**
     * The dialog is shown before the request and dismissed on every outcome. The completion
     * listener is bound to the activity, so Firebase drops it when that activity stops.
     */
    private void loginUser(String email, String password){
        progressDialog.setMessage("Signing In...");
        progressDialog.show();

        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the form is not cleared here; the auth listener hides it, and
                        // VipTipsActivity is started on top.
                        if (task.isSuccessful()){
                            // sign in success

                            progressDialog.dismiss();
                            auth.getCurrentUser();
                            startActivity(new Intent(getActivity(), VipTipsActivity.class));

                        }else {

                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                // Concatenating with an empty string turns a null message into the text "null"
                // instead of passing null to the toast.
                Toast.makeText(getActivity(), ""+ e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the current user synchronously, so it reflects a signOut call made just before it.
     */
    private void checkUserStatus(){
        FirebaseUser user = auth.getCurrentUser();
        if (user != null){
            signInLayout.setVisibility(View.GONE);
            signedIn.setVisibility(View.VISIBLE);
        }else {
            signInLayout.setVisibility(View.VISIBLE);
            signedIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener so that it no longer writes to the widgets of a view that has
        // been destroyed.
        auth.removeAuthStateListener(authStateListener);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.vip_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each check matches one item id. Returning true reports every item as handled, including ids
     * not matched here. The WhatsApp item does nothing until the database read has stored a link.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The link is loaded asynchronously and may not be available yet
        if (item.getItemId() == R.id.action_whatsapp && whatsappLink != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappLink)));
        }
        if (item.getItemId() == R.id.action_vip_charges){
            Intent terms = new Intent(getActivity(), VipTermsActivity.class);
            startActivity(terms);
        }
        if (item.getItemId() == R.id.action_terms){
            Intent terms = new Intent(getActivity(), TermsOfUseActivity.class);
            startActivity(terms);
        }
        return true;
    }

}
