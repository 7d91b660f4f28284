/*
 * Tests MainActivity's shell. Both the home and favourites fragments live in the fragment manager,
 * and the bottom bar shows one and hides the other. The header text follows the selected tab. A
 * recreated activity must not end up with duplicate fragments. The about icon opens AboutActivity,
 * and the ads SDK is started. Each test starts the activity with three uploads over a fresh server
 * and database file.
 */
package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fixtures.serveImages();
        Fixtures.writeDatabase(3);
        main = Fixtures.startMain(Fixtures.uploads(3)).get();
    }

    @After
    public void tearDown() {
        Fixtures.stopServer();
    }

    @Test
    public void bottomBarSwitchesFragmentAndHeader() {
        FragmentManager manager = main.getSupportFragmentManager();
        // The tags are the exact strings the activity adds the fragments under. The "Favorates"
        // spelling has to match.
        Fragment home = manager.findFragmentByTag("Home");
        Fragment fav = manager.findFragmentByTag("Favorates");
        TextView header = main.findViewById(R.id.header);
        BottomNavigationView bar = main.findViewById(R.id.bottom_nav);
        // Both fragments are present from the start, with the home tab showing and favourites
        // hidden.
        assertTrue(home.isVisible());
        assertTrue(fav.isHidden());

        bar.setSelectedItemId(R.id.fav_btn);
        // Idling lets the hide and show transaction run before visibility is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.menu_favs), header.getText().toString());
        assertTrue(fav.isVisible());
        assertTrue(home.isHidden());

        bar.setSelectedItemId(R.id.home_btn);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.menu_home), header.getText().toString());
        assertTrue(home.isVisible());
        assertTrue(fav.isHidden());
    }

    @Test
    public void recreatedActivityKeepsOneHomeAndOneFav() {
        // A separate controller is used because recreate needs one. It destroys the activity and
        // builds it again from saved state, where the fragment manager restores fragments on its
        // own.
        ActivityController<MainActivity> controller = Fixtures.startMain(Fixtures.uploads(3));
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // Exactly one of each after recreating means onCreate does not add fragments next to the
        // restored ones.
        assertEquals(1, fragments.stream().filter(f -> f instanceof Home).count());
        assertEquals(1, fragments.stream().filter(f -> f instanceof Fav).count());
    }

    @Test
    public void aboutIconOpensAboutScreen() {
        main.findViewById(R.id.about).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The content frame holds the single inflated about layout.
        assertEquals(1, ((ViewGroup) about.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void adsSdkIsInitialised() throws Exception {
        // MobileAds reports a status only once its start finishes, so the looper is run until it
        // does.
        Fixtures.runUntil(() -> MobileAds.getInitializationStatus() != null);
        assertNotNull(MobileAds.getInitializationStatus());
    }
}
