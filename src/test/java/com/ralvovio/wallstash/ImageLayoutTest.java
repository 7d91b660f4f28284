/*
 * Tests ImageLayout, which is opened with url, thumbnail and imageId extras. The tests cover
 * showing the image and going back, toggling a favourite by URL or by row id, downloading with and
 * without storage permission, and setting the wallpaper. They also cover the failure paths, which
 * the local server drives by answering 404 for /missing.png. Results are read from the favourites
 * table, the toasts, the Pictures/WallStash folder, the content resolver's recorded inserts and
 * the wallpaper manager.
 */
package com.ralvovio.wallstash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLayoutTest {

    SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        Fixtures.serveImages();
        // The same database the activity writes favourites to, opened here to count rows.
        db = new DBHelpher(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void tearDown() {
        Fixtures.stopServer();
    }

    private ImageLayout open(String url, String imageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageLayout.class)
                .putExtra("url", url).putExtra("thumbnail", url + "?thumb").putExtra("imageId", imageId);
        return Robolectric.buildActivity(ImageLayout.class, intent).setup().get();
    }

    private void waitForToast() throws InterruptedException {
        // Toasts appear only after background work ends. runUntil gives up after about ten
        // seconds, and the next assertion then fails on a null text.
        Fixtures.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private long favourites(String url) {
        // Counts rows with exactly this URL, so 1 means one favourite and 0 means none.
        return DatabaseUtils.queryNumEntries(db, FavouritiesEntry.TABLE_NAME, FavouritiesEntry.COLUMN_URL + " = ?", new String[]{url});
    }

    private static int icon(ImageLayout image) {
        // Gives the resource the button's drawable came from, so the filled and empty heart icons
        // can be compared by id.
        return shadowOf(((ImageView) image.findViewById(R.id.f_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsFullImageAndBackReturns() throws Exception {
        ImageLayout image = open(Fixtures.url("full"), "");
        ImageView view = image.findViewById(R.id.d_image);
        // The image arrives asynchronously from the local server, so the looper runs until the
        // view has a drawable.
        Fixtures.runUntil(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());

        image.findViewById(R.id.back_btn).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void favouriteButtonAddsThenRemovesByUrl() throws Exception {
        String url = Fixtures.url("home");
        // An empty imageId means no favourites row is known, so adding and removing go by URL.
        ImageLayout image = open(url, "");

        image.findViewById(R.id.f_btn).performClick();
        assertEquals(1, favourites(url));
        assertEquals(R.drawable.favorite_black, icon(image));
        assertEquals("Image added to Favorite", ShadowToast.getTextOfLatestToast());

        image.findViewById(R.id.f_btn).performClick();
        assertEquals(0, favourites(url));
        assertEquals(R.drawable.favorite_white, icon(image));
        assertEquals("Image removed from Favorite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteOpenedFromFavouritesIsRemovedByRowId() {
        String url = Fixtures.url("saved");
        ContentValues values = new ContentValues();
        values.put(FavouritiesEntry.COLUMN_URL, url);
        values.put(FavouritiesEntry.COLUMN_THUMBNAL_URL, url);
        // The new row's id is passed as imageId, as the favourites tab does. The icon is filled
        // from the start.
        long id = db.insert(FavouritiesEntry.TABLE_NAME, null, values);
        ImageLayout image = open(url, String.valueOf(id));
        assertEquals(R.drawable.favorite_black, icon(image));

        // Removal goes by the row id passed in. The URL count dropping to 0 shows that the row is
        // gone.
        image.findViewById(R.id.f_btn).performClick();
        assertEquals(0, favourites(url));
        assertEquals("Image removed from Favorite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() {
        ImageLayout image = open(Fixtures.url("full"), "");
        // Without the grant, the click only asks for WRITE_EXTERNAL_STORAGE and shows no
        // "Downloading" dialog.
        image.findViewById(R.id.d_btn).performClick();

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(image).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(image.getSupportFragmentManager().findFragmentByTag("Downloading"));
    }

    @Test
    public void downloadWritesPictureAndRegistersIt() throws Exception {
        // The grant has to come before the click, since the click is where permission is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageLayout image = open(Fixtures.url("full"), "");
        image.findViewById(R.id.d_btn).performClick();
        // The dialog is up right after the click and is gone once the toast appears.
        assertNotNull(image.getSupportFragmentManager().findFragmentByTag("Downloading"));
        waitForToast();

        assertEquals("Image downloaded successfully", ShadowToast.getTextOfLatestToast());
        // The picture goes under Pictures/WallStash, and exactly one non-empty file is written.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallStash").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        ShadowContentResolver.InsertStatement insert = shadowOf(image.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The file is registered with the media store by its absolute path in the DATA column.
        assertEquals(files[0].getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertNull(image.getSupportFragmentManager().findFragmentByTag("Downloading"));
    }

    @Test
    public void downloadThatCannotOpenFileToastsSomethingWentWrong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named WallStash stands where the folder would be, so the picture file
        // cannot be opened inside it.
        assertTrue(new File(pictures, "WallStash").createNewFile());
        ImageLayout image = open(Fixtures.url("full"), "");

        image.findViewById(R.id.d_btn).performClick();
        waitForToast();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // On that failure nothing is registered with the media store.
        assertTrue(shadowOf(image.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void setWallpaperHandsBitmapToWallpaperManager() throws Exception {
        ImageLayout image = open(Fixtures.url("full"), "");
        image.findViewById(R.id.s_btn).performClick();
        // The dialog is added through a pending transaction, which is run here so that it can be
        // found by tag.
        image.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(image.getSupportFragmentManager().findFragmentByTag("setting wallpaper"));
        waitForToast();

        // The expected text matches the app's toast letter for letter.
        assertEquals("Wallpaper updated succssfully", ShadowToast.getTextOfLatestToast());
        // Robolectric's wallpaper manager keeps the bitmap set for the system screen, so a
        // non-null bitmap shows the set went through.
        assertNotNull(shadowOf(WallpaperManager.getInstance(image)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void imageThatCannotLoadToastsSomethingWentWrong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageLayout image = open(Fixtures.url("missing"), "");

        image.findViewById(R.id.d_btn).performClick();
        waitForToast();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        String[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallStash").list();
        // list gives null when the folder was never made, so both null and empty mean nothing was
        // saved.
        assertTrue(saved == null || saved.length == 0);

        // Clearing the last toast makes the next wait stop on the wallpaper attempt's toast, not
        // the download's.
        ShadowToast.reset();
        image.findViewById(R.id.s_btn).performClick();
        waitForToast();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(image)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
