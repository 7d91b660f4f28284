/*
 * Full-screen viewer for one wallpaper; its URL, thumbnail URL and optional favourite row id
 * arrive as intent extras. Two buttons run ImageTask behind a Loading dialog, one to download the
 * image and one to set it as the wallpaper, each showing an interstitial ad first if one is ready.
 * A third button toggles the favourite by inserting or deleting a row in the local SQLite table.
 * Favourite state is found by URL rather than by id, so the icon matches whichever screen opened
 * the viewer. The database opened in onCreate is closed in onDestroy.
 */
package com.ralvovio.wallstash;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

public class ImageLayout extends AppCompatActivity {
    ImageView imageView;
    String name;
    FloatingActionButton fab;
    FloatingActionButton w_fab;
    FloatingActionButton fav;
    String url;
    String thumbnail_url;
    SQLiteDatabase sqLiteDatabase;
    String imageId;
    ImageButton button;
    ProgressBar progressBar;

    private static final int PERMISSION_REQUEST_CODE=1000;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_layout);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad starts loading now so it may be ready when a download or wallpaper button is
        // pressed. If it is not ready, the action runs without it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView=findViewById(R.id.d_image);
        fab=findViewById(R.id.d_btn);
        w_fab=findViewById(R.id.s_btn);
        button=findViewById(R.id.back_btn);
        fav=findViewById(R.id.f_btn);
        progressBar=findViewById(R.id.loading_image);
        DBHelpher dbHelpher=new DBHelpher(this);
        sqLiteDatabase=dbHelpher.getWritableDatabase();
        //extra with the help of key
        Intent i=getIntent();
        name=i.getStringExtra("name");
        url=i.getStringExtra("url");
        thumbnail_url=i.getStringExtra("thumbnail");
        // Fav passes the row id as text; Home passes an empty string.
        imageId=i.getStringExtra("imageId");
        // Only the filled icon is set here; otherwise the layout's own icon stays.
        if(isFav()){
            fav.setImageResource(R.drawable.favorite_black);
        }
        Glide.with(this).load(url).into(imageView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the write permission is granted at install, so no runtime check is
                // made.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if(ContextCompat.checkSelfPermission(ImageLayout.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // This tap then ends without downloading; the answer comes back tagged
                        // with PERMISSION_REQUEST_CODE.
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
                    }
                    else {
                        downloadImage();
                    }
                }
                else {
                    downloadImage();
                }

            }
        });
        w_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            Loading loading=new Loading();
            loading.show(getSupportFragmentManager(),"setting wallpaper");
            // The arguments are the URL, the action constant and the success toast text. The
            // constant must be ImageTask's own field, because the task compares by reference.
            new ImageTask(ImageLayout.this,getContentResolver(),loading).execute(url,ImageTask.CHNG_IMG,"Wallpaper updated succssfully");

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFav()) {
                    // Empty when the viewer was opened from Home, or after an insert on this
                    // screen, since insertItem does not record the new id. In that case the first
                    // row with this URL supplies the id.
                    if(imageId.equals("")){
                        String sql=" SELECT * FROM "+FavouritiesEntry.TABLE_NAME+" WHERE "+
                                FavouritiesEntry.COLUMN_URL+" = ? ; ";
                        Cursor cursor=sqLiteDatabase.rawQuery(sql,new String[]{url});
                        // isFav has just found a row with this URL, so moveToFirst lands on one.
                        cursor.moveToFirst();
                        int id=cursor.getInt(cursor.getColumnIndex(FavouritiesEntry._ID));
                        cursor.close();
                        imageId=String.valueOf(id);
                    }
                    removeItem(imageId);
                    // the row is gone; a later re-insert gets a new id, so look it up again next time
                    imageId="";
                    fav.setImageResource(R.drawable.favorite_white);
                    Toast.makeText(ImageLayout.this,"Image removed from Favorite",Toast.LENGTH_SHORT).show();
                } else {
                    insertItem();
                    fav.setImageResource(R.drawable.favorite_black);
                    Toast.makeText(ImageLayout.this,"Image added to Favorite",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sqLiteDatabase.close();
    }

    private void downloadImage() {
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
        Loading loading=new Loading();
        // showNow commits the dialog immediately, where the wallpaper path uses show.
        loading.showNow(getSupportFragmentManager(),"Downloading");
        new ImageTask(ImageLayout.this,getContentResolver(),loading).execute(url,ImageTask.DWNLD_IMG,"Image downloaded successfully");

    }



    /**
     * True when any row has this URL, so a URL stored twice still counts as one favourite.
     */
    private boolean isFav() {
        String sql="SELECT * FROM "+FavouritiesEntry.TABLE_NAME+" WHERE "+
                FavouritiesEntry.COLUMN_URL+" = ? ; ";
        Cursor cursor=sqLiteDatabase.rawQuery(sql,new String[]{url});
        int count=cursor.getCount();
        if(count>0){
            cursor.close();
            return true;
        }else {
            cursor.close();
            return false;
        }

    }

    private void removeItem(String id) {
        // Deletes by primary key, so only the row with that id is removed.
        sqLiteDatabase.delete(FavouritiesEntry.TABLE_NAME, FavouritiesEntry._ID +" = ?",new String[]{id});
    }

    private void insertItem() {
        ContentValues contentValues=new ContentValues();
        contentValues.put(FavouritiesEntry.COLUMN_URL,url);
        contentValues.put(FavouritiesEntry.COLUMN_THUMBNAL_URL,thumbnail_url);
        // The timestamp column is left to its default.
        sqLiteDatabase.insert(FavouritiesEntry.TABLE_NAME, null, contentValues);
    }
}
