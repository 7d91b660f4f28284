/*
 * Binds the rows of a favourites cursor to grid cells, loading each thumbnail with Glide and
 * storing the row's data on the cell for the click callback. The adapter owns its cursor: swap
 * closes the current one before adopting the next. Clicks are forwarded to one listener, which the
 * hosting fragment sets.
 */
package com.ralvovio.wallstash;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.AdapterViewHolder> {
    Context mContext;
    Cursor mCursor;
    LayoutInflater layoutInflater;
    /**
     * Must be set before any cell is clicked, since the click handler calls it without a check.
     */
    OnItemClickListener listener;


    public FavAdapter(Context mContext, Cursor mCursor) {
        this.mCursor = mCursor;
        this.mContext = mContext;
        this.layoutInflater=LayoutInflater.from(mContext);
    }
    public interface OnItemClickListener{
        void onItemClick(View v);
    }
    public class AdapterViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public AdapterViewHolder(@NonNull final View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image_fretched_image);
            // Passes the whole cell rather than a position, so the receiver reads the tag set in
            // onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView);
                }
            });
        }
    }
    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view=layoutInflater.inflate(R.layout.item,parent,false);
       return  new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        // A position past the cursor's rows leaves the holder showing whatever it held before.
        if(!mCursor.moveToPosition(position))
        {
            return;
        }
        int id=mCursor.getInt(mCursor.getColumnIndex(FavouritiesEntry._ID));
       String url= mCursor.getString(mCursor.getColumnIndex(FavouritiesEntry.COLUMN_URL));
              String thumbnailUrl=mCursor.getString(mCursor.getColumnIndex(FavouritiesEntry.COLUMN_THUMBNAL_URL));
        // A string array of url, the id as text and the thumbnail URL. Fav unpacks it by these
        // indexes.
        holder.itemView.setTag(new String[]{url , String.valueOf(id),thumbnailUrl});
        // thumbnail(0.1f) shows a copy at a tenth of the size while the full thumbnail loads, with
        // the placeholder shown before either.
        Glide.with(mContext).
                load(thumbnailUrl)
                .thumbnail(0.1f)
                .placeholder(R.drawable.placeholder).
                centerCrop().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mCursor.getCount();
    }
    /**
     * Closing here is what frees the old cursor. Passing null only releases the current cursor and
     * skips the refresh, which is how Fav tears down.
     */
    public void swap(Cursor newCursor)
    {
       if(mCursor!=null){
           mCursor.close();
       }
       mCursor=newCursor;
        if(mCursor!=null){
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener=listener;
    }
}
