/*
 * Runs one of two actions for an image URL on a background thread. It either saves the image as a
 * JPEG in a WallStash folder under the shared pictures directory and registers it with the media
 * store, or sets it as the device wallpaper. Both paths fetch the bitmap through Glide
 * synchronously. The result is shown as a toast after the Loading dialog is dismissed on the main
 * thread.
 */
package com.ralvovio.wallstash;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

class ImageTask  extends AsyncTask<String, Void,Void > {
    public static final String CHNG_IMG="Wallpaper_image";
    public static final String DWNLD_IMG="download_image";
    /**
     * Holds the caller's success text, replaced by a failure text when a step throws.
     * onPostExecute reads it.
     */
    public String msg="";
    private Context context;
    private ContentResolver contentResolver;
    private Loading loading;
    public ImageTask(Context context, ContentResolver contentResolver, Loading loading){
        this.context=context;
        this.loading=loading;
        this.contentResolver=contentResolver;
    }
    @Override
    protected Void doInBackground(String... strings) {
        // Compares references, so the action argument must be one of the two constants themselves.
        // Any other value does nothing and leaves msg empty.
        if(strings[1]==DWNLD_IMG){
            msg=strings[2];
            download(strings[0]);
        }
        else if(strings[1]==CHNG_IMG){
            msg=strings[2];
            setWallPaper(strings[0]);

        }
        return null;
    }

    private void download(String url) {
        try{
            // submit().get() blocks this background thread until Glide has the full bitmap.
            Bitmap bitmap= Glide.with(context).asBitmap().load(url).submit().get();
            // A random name makes each download a new file rather than overwriting an earlier one.
            String filename = UUID.randomUUID().toString();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallStash");
            if (!dir.exists())
                dir.mkdir();
            File imageFile = new File(dir, filename+".jpg");
            FileOutputStream fOut = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            ContentValues contentValues=new ContentValues();
            // Registers the file path with the media store so the image appears in the gallery.
            contentValues.put(MediaStore.MediaColumns.DATA,
                    imageFile.getAbsolutePath());
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
        }
        catch (ExecutionException e) {
        e.printStackTrace();
        msg="Something went wrong";

    } catch (InterruptedException e) {
        e.printStackTrace();
        msg="Something went wrong";


    } catch (IOException e) {
        e.printStackTrace();
        msg="Something went wrong";
    }

    }

    private void setWallPaper(String url) {
        try {
            Bitmap bitmap= Glide.with(context).asBitmap().load(url).submit().get();
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        }
       catch (ExecutionException e) {
            e.printStackTrace();
            msg="Something went wrong";
        } catch (InterruptedException e) {
            e.printStackTrace();
            msg="Something went wrong";
        }
        catch (IOException e) {
            e.printStackTrace();
            msg="Something went wrong";
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after either action, whether it succeeded or failed.
        loading.dismiss();
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
