/*
 * Shows a list of Upload records in a RecyclerView, one inflated item layout per row, and loads
 * each record's thumbnail with Glide. The list given to the constructor is kept, not copied, so
 * addAll grows the caller's list too. Row clicks go to one listener, which gets the row view whose
 * tag holds the bound Upload.
 */
package com.ralvovio.wallstash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.AdapterViewHolder> {

    Context context;
    LayoutInflater layoutInflater;
    List<Upload> uploads;

    OnItemClickListener listener;

    public RecyclerViewAdapter(Context context, List<Upload> uploads) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.uploads = uploads;
    }



    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {

        Upload uploadImage = uploads.get(position);
        // Setting the tag on every bind keeps a recycled row pointing at its current record, so
        // the click listener can read that record back from the view.
        holder.itemView.setTag(uploadImage);

        // thumbnail(0.1f) shows a tenth-size version while the full thumbnail loads, the
        // placeholder shows before either arrives, and centerCrop fills the view.
        Glide.with(context)
                .load(uploadImage.getThumbnailUrl())
                .thumbnail(0.1f)
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    public void addAll(List<Upload> uploadList) {
        // The old size marks where the new rows start: with 9 rows and 9 more added, rows 9
        // through 17 are reported as inserted.
        int initialSize = uploads.size();
        uploads.addAll(uploadList);
        notifyItemRangeInserted(initialSize, uploadList.size());
    }

    /**
     * Needs at least one item; on an empty list this calls get(-1) and throws
     * IndexOutOfBoundsException.
     */
    public String getLastItemId() {
        return uploads.get(uploads.size() - 1).getId();
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;


        public AdapterViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_fretched_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnItemClickListener must have been called before any row is clicked,
                    // because listener is used here without a check.
                    listener.onItemClick(itemView);
                }
            });

        }

    }
}
