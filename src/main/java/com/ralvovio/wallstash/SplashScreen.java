/*
 * Shows a progress bar while it fetches the first batch of uploads from the Firebase Realtime
 * Database, then hands them to MainActivity and closes itself. check is the entry point: with no
 * active network, or when the query is cancelled, the progress bar is hidden and an indefinite
 * snackbar appears whose Try again action calls check again. The records travel to MainActivity as
 * a parcelable list extra under the key images.
 */
package com.ralvovio.wallstash;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AppCompatActivity {

    /**
     * How many records the first query takes from the start of the timestamp ordering.
     */
    int LOAD_COUNT = 9;

    ProgressBar progressBar;

    DatabaseReference databaseReference;

    /**
     * Created as an ArrayList in onCreate, which is what lets initialLoad cast it to ArrayList for
     * the intent extra.
     */
    List<Upload> uploads;

    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);


        uploads = new ArrayList<>();

        databaseReference = FirebaseDatabase.getInstance().getReference("uploads");
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        progressBar = findViewById(R.id.splashProgress);

        check();
    }


    private void showSnackbar() {

        progressBar.setVisibility(View.GONE);

        Snackbar
                .make(coordinatorLayout, "Server can't be reached", Snackbar.LENGTH_INDEFINITE)
                .setAction("Try again", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        check();
                    }
                })
                .show();

    }

    private boolean isConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        return (activeNetwork != null) && activeNetwork.isConnected();

    }

    private void initialLoad() {

        // orderByChild sorts ascending by the timestamp child and limitToFirst keeps the first
        // nine; the single-value listener fires once and ignores later changes.
        databaseReference.orderByChild("timestamp").limitToFirst(LOAD_COUNT)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            // Firebase builds each Upload through its no-argument constructor and
                            // fills it from the child's fields.
                            Upload upload = postSnapshot.getValue(Upload.class);

                            uploads.add(upload);

                        }

                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) uploads);
                        startActivity(intent);
                        // finish takes the splash off the back stack, so Back from MainActivity
                        // does not come back here.
                        finish();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showSnackbar();
                    }
                });

    }


    private void check() {

        if (!isConnected()) {
            showSnackbar();
        } else {
            initialLoad();
        }

    }
}
