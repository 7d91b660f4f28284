/*
 * Robolectric tests of the favourites tab, which reads rows straight from the app's SQLite
 * favourites table rather than the uploads file. The test writes two rows through DBHelpher and
 * starts MainActivity. It then switches the bottom bar to the favourites tab. It checks the row
 * order, each row's tag and the extras a tap sends to ImageLayout. Last, it deletes a row and
 * checks that a pause and resume reloads the list.
 */
package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavTest {

    @Before
    public void setUp() throws Exception {
        // This must run first: writeDatabase builds its URLs with Fixtures.url, which reads the
        // port of the server started here.
        Fixtures.serveImages();
        Fixtures.writeDatabase(3);
    }

    @After
    public void tearDown() {
        // Each test binds a new server to port 0, which picks a free port, so each test must stop
        // its own.
        Fixtures.stopServer();
    }

    @Test
    public void favouritesTabListsNewestFirstOpensRowAndRefreshesOnResume() {
        // Opening the app's own helper on the application context gives the same database file the
        // favourites fragment reads.
        SQLiteDatabase db = new DBHelpher(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The newer row is inserted first, so it gets the smaller row id. Position 0 holding it
        // also shows that the list is not ordered by row id descending.
        long newer = insert(db, "newer", "2024-06-01 10:00:00");
        long older = insert(db, "older", "2024-01-01 10:00:00");
        ActivityController<MainActivity> controller = Fixtures.startMain(Fixtures.uploads(3));
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.fav_btn);
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.fav_recycler_view);

        // Only the two inserted rows show up here, not the three uploads handed to MainActivity.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Each item keeps a String array of the full URL, the row id as text and the thumbnail URL
        // in its tag.
        assertArrayEquals(new String[]{Fixtures.url("newer"), String.valueOf(newer), Fixtures.url("thumb-newer")},
                (String[]) grid.findViewHolderForAdapterPosition(0).itemView.getTag());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageLayout.class.getName(), next.getComponent().getClassName());
        assertEquals(Fixtures.url("older"), next.getStringExtra("url"));
        assertEquals(Fixtures.url("thumb-older"), next.getStringExtra("thumbnail"));
        // The row id travels as a string in imageId, unlike the home grid, which sends an empty
        // string.
        assertEquals(String.valueOf(older), next.getStringExtra("imageId"));

        // The row is removed behind the fragment's back, so the grid still shows two items until
        // it reloads.
        db.delete(FavouritiesEntry.TABLE_NAME, FavouritiesEntry._ID + " = ?", new String[]{String.valueOf(older)});
        // Only the resume step makes the fragment reload, which takes the count from 2 to 1.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /**
     * Stores name.png as the URL and thumb-name.png as the thumbnail, both on the test server. It
     * returns the new row id, which SQLiteDatabase.insert gives as -1 on failure.
     */
    private static long insert(SQLiteDatabase db, String name, String timestamp) {
        ContentValues values = new ContentValues();
        values.put(FavouritiesEntry.COLUMN_URL, Fixtures.url(name));
        values.put(FavouritiesEntry.COLUMN_THUMBNAL_URL, Fixtures.url("thumb-" + name));
        values.put(FavouritiesEntry.COLUMN_TIMESTAMP, timestamp);
        return db.insert(FavouritiesEntry.TABLE_NAME, null, values);
    }
}
