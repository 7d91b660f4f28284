/*
 * Tests SplashScreen, which reads the uploads from the file named by firebase.database.file.
 * Online, it passes nine uploads to MainActivity in its "images" extra and finishes. When offline,
 * or when the read fails, it hides the progress bar and shows a "Server can't be reached"
 * snackbar. Its Try again action starts the load once the device is online again.
 */
package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.serveImages();
        // Twelve uploads make nine a real cut. u01 has timestamp 999 and u12 has 988.
        Fixtures.writeDatabase(12);
    }

    @After
    public void tearDown() {
        Fixtures.stopServer();
    }

    @Test
    public void onlineStartLoadsFirstNineUploadsInTimestampOrderAndOpensMain() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The read runs asynchronously, so the looper is run until the splash finishes.
        Fixtures.runUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The nine with the highest timestamps, 999 down to 991, come first and in that order.
        // writeDatabase wrote them in reverse key order, so the order comes from the query.
        assertEquals(List.of("u01", "u02", "u03", "u04", "u05", "u06", "u07", "u08", "u09"), ids(next));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartShowsSnackbarAndTryAgainLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept to be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the splash takes the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Fixtures.runUntil(() -> splash.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        // The progress bar is hidden while the snackbar shows.
        assertEquals(View.GONE, splash.findViewById(R.id.splashProgress).getVisibility());
        TextView text = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Server can't be reached", text.getText().toString());
        TextView tryAgain = splash.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Try again", tryAgain.getText().toString());

        tryAgain.performClick();
        shadowOf(getMainLooper()).idle();
        // While still offline, Try again starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tryAgain.performClick();
        Fixtures.runUntil(splash::isFinishing);
        // Once the network is back, the same action loads the first nine uploads.
        assertEquals(9, ids(shadowOf(splash).getNextStartedActivity()).size());
    }

    @Test
    public void failedReadShowsSnackbar() throws Exception {
        // A file that does not exist makes the read fail. Every test's setUp writes a fresh file
        // and resets this property, so the change lasts only for this test.
        System.setProperty("firebase.database.file", "missing.json");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Fixtures.runUntil(() -> splash.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals(View.GONE, splash.findViewById(R.id.splashProgress).getVisibility());
        TextView text = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        // A failed read gives the same message as being offline.
        assertEquals("Server can't be reached", text.getText().toString());
    }

    private static List<String> ids(Intent intent) {
        List<String> ids = new ArrayList<>();
        // Reads the uploads back from the intent, in the order the splash put them in.
        for (Upload upload : intent.<Upload>getParcelableArrayListExtra("images")) {
            ids.add(upload.getId());
        }
        return ids;
    }
}
