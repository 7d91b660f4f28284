/*
 * Tests the home grid. MainActivity is started with the first nine of twenty uploads, as the
 * splash screen passes them, while the database file holds all twenty. The grid shows eight of the
 * nine at first. Scrolling to the end then loads the rest from the file until all twenty are
 * listed.
 */
package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    MainActivity main;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Fixtures.serveImages();
        Fixtures.writeDatabase(20);
        // subList is a view of the list, so it is copied into an ArrayList, which is the type the
        // Fixtures.startMain helper (used here to launch MainActivity) takes.
        main = Fixtures.startMain(new ArrayList<>(Fixtures.uploads(20).subList(0, 9))).get();
        grid = main.findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        Fixtures.stopServer();
    }

    @Test
    public void gridShowsImagesLessHeldBackOneAndTapOpensImage() {
        // Nine uploads are given but eight are shown: u09 is held back and becomes the first item
        // of the next load.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("u08", ids().get(7));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageLayout.class.getName(), next.getComponent().getClassName());
        assertEquals(Fixtures.url("image-u02"), next.getStringExtra("url"));
        assertEquals(Fixtures.url("thumb-u02"), next.getStringExtra("thumbnail"));
        // An empty imageId marks an image not opened from favourites.
        assertEquals("", next.getStringExtra("imageId"));
    }

    @Test
    public void scrollingDownLoadsNextPagesKeepsFinalEntryAndStopsThere() throws Exception {
        // A 10000-pixel scroll passes the end of the grid. That starts a load, and the progress
        // bar shows at once, before the load completes.
        grid.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar).getVisibility());
        // The load finishes off the main thread, so the looper is run until new items arrive.
        Fixtures.runUntil(() -> grid.getAdapter().getItemCount() > 8);
        assertEquals(List.of("u09", "u10", "u11", "u12", "u13", "u14", "u15", "u16"), ids().subList(8, 16));
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        grid.scrollBy(0, 10000);
        Fixtures.runUntil(() -> grid.getAdapter().getItemCount() > 16);
        // Items 16 to 19 are u17 to u20, so the twentieth and last upload is listed too.
        assertEquals(List.of("u17", "u18", "u19", "u20"), ids().subList(16, 20));

        grid.scrollBy(0, 10000);
        // With every upload loaded, a further scroll neither adds items nor shows the progress bar
        // again.
        shadowOf(getMainLooper()).idle();
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's uploads list directly, in adapter order.
        for (Upload upload : ((RecyclerViewAdapter) grid.getAdapter()).uploads) {
            ids.add(upload.getId());
        }
        return ids;
    }
}
