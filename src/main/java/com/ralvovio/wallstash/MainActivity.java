/*
 * Hosts a Home fragment and a Fav fragment in one container and switches between them from a
 * bottom navigation bar by hiding one and showing the other, so both keep their views and state.
 * On first creation both are added with Fav hidden, and the header text follows the selected tab.
 * A header icon opens AboutActivity, and the mobile ads SDK is initialized with a completion
 * listener that does nothing.
 */
package com.ralvovio.wallstash;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainActivity extends AppCompatActivity {

    TextView textView;
    ImageView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        final FragmentManager manager = getSupportFragmentManager();
        // A recreated activity gets its fragments back from the fragment manager.
        final Fragment home = savedInstanceState == null ? new Home() : manager.findFragmentByTag("Home");
        final Fav fav = savedInstanceState == null ? new Fav() : (Fav) manager.findFragmentByTag("Favorates");

        textView =  findViewById(R.id.header);
        about =  findViewById(R.id.about);

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        // Adding only when there is no saved state stops a recreation from stacking duplicates
        // over the fragments the manager restores under the same tags.
        if (savedInstanceState == null) {
            // Fav is added first and hidden in the same transaction, so Home, added second, is the
            // only fragment visible at start.
            manager.beginTransaction().add(R.id.layout, fav, "Favorates").hide(fav).commit();
            manager.beginTransaction().add(R.id.layout, home,"Home").commit();
        }





        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.bottom_nav);
        bottomNavigationViewEx.enableShiftingMode(true);


        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()){

                    case R.id.fav_btn:
                        textView.setText(R.string.menu_favs);
                        // Both tabs reuse the two fragment objects obtained above, so each
                        // hide/show pair leaves exactly one of them visible.
                        manager.beginTransaction().hide(home).show(fav).commit();

                        break;
                    case R.id.home_btn:
                        textView.setText(R.string.menu_home);
                        manager.beginTransaction().hide(fav).show(home).commit();

                        break;

                }

                // Returning true for every item, including ids the switch does not match, marks
                // the tapped item as selected in the bar.
                return true;
            }

        });


    }

}
