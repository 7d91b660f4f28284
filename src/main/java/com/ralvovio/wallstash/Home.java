/*
 * Pages wallpapers from the Firebase "uploads" node into a two-column grid, starting from a first
 * batch passed in the launching activity's intent. Pages are read in timestamp order, LOAD_COUNT
 * at a time, each starting at the timestamp of the last item fetched. That item is held back and
 * comes back as the first item of the next page, because startAt includes its bound. A separate
 * one-off query records the final entry's timestamp so paging can tell when it has reached the
 * end. Tapping a cell opens ImageLayout with an empty imageId.
 */
package com.ralvovio.wallstash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Home extends Fragment {
    /**
     * Serves as both the page size and how near the end scrolling must get before the next page is
     * requested.
     */
    private int LOAD_COUNT=9;
    /**
     * Timestamp where the next page starts. Zero means read from the beginning.
     */
    private long last_node =0;
    /**
     * Timestamp of the entry that sorts last by key, filled in asynchronously by
     * getLastKeyFromFirebase.
     */
    private long last_key;
    private int total_item=0;
    private boolean isLoading=false;
    private boolean isMax=false;
    RecyclerView recyclerView;
    private DatabaseReference databaseReference;
    private int first_item_visible;
    private  RecyclerViewAdapter adapter;
    View view;
    List<Upload> uploads=new ArrayList<>();
    private ProgressBar progressBar;
    public Home() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
          view=inflater.inflate(R.layout.fragment_home, container, false);
          recyclerView=view.findViewById(R.id.recycler_view);
          progressBar=view.findViewById(R.id.progress_bar);
          databaseReference= FirebaseDatabase.getInstance().getReference("uploads");
        uploads=getActivity().getIntent().getParcelableArrayListExtra("images");
          // With more than two items, the last one becomes the next page's start and is dropped
          // here so it is not shown twice. With two or fewer, last_node stays zero and the first
          // page is read from the start.
          if(uploads.size()>2) {
              last_node = uploads.get(uploads.size() - 1).getTimestamp();
              uploads.remove(uploads.size() - 1);
          }
          getLastKeyFromFirebase();
          GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
          recyclerView.setLayoutManager(gridLayoutManager);
          recyclerView.setHasFixedSize(true);
              adapter =new RecyclerViewAdapter(getActivity(),uploads);
              recyclerView.setAdapter(adapter);
              adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                  @Override
                  public void onItemClick(View itemView) {
                      Upload upload=(Upload) itemView.getTag();
                      String url=upload.getImageUrl();
                      String thumbnail=upload.getThumbnailUrl();
                      Intent i=new Intent(getActivity(),ImageLayout.class);
                      i.putExtra("url",url);
                      // An empty id tells ImageLayout to look the row up by URL when removing a
                      // favourite.
                      i.putExtra("imageId","");
                      i.putExtra("thumbnail",thumbnail);
                      startActivity(i);
                  }
              });
               recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                   @Override
                   public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                       super.onScrolled(recyclerView, dx, dy);
                       total_item=gridLayoutManager.getItemCount();
                       first_item_visible=gridLayoutManager.findFirstVisibleItemPosition();
                       // Example: with 20 items loaded and the first visible at position 12, 20 <=
                       // 12 + 9 holds, so a downward scroll fetches the next page. isLoading
                       // blocks repeat requests until the reply arrives.
                       if (!isLoading && total_item<=(first_item_visible+LOAD_COUNT) &&dy>0){

                                progressBar.setVisibility(View.VISIBLE);
                                getItem();
                            // Set after getItem returns; the Firebase reply is delivered later, so
                            // the flag is in place before the callback clears it. Once isMax
                            // holds, no query runs and this flag stays true, which stops further
                            // calls.
                            isLoading=true;
                       }
                   }
               });

          return view;
    }

    private void getItem() {
        if(!isMax) {
            Query query;
            if(last_node==0){
                query=databaseReference.orderByChild("timestamp").limitToFirst(LOAD_COUNT);
            }
            else {

                // startAt includes last_node, so the item held back from the previous page comes
                // back first.
                query = databaseReference.orderByChild("timestamp").startAt(last_node).limitToFirst(LOAD_COUNT);
             }
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.hasChildren()) {
                        List<Upload> new_uploads=new ArrayList<>();
                        for (DataSnapshot ds:snapshot.getChildren()) {
                            new_uploads.add(ds.getValue(Upload.class));
                        }
                        // Example: nine items arrive. The ninth's timestamp becomes last_node,
                        // eight are added to the grid, and the ninth opens the next page.
                        Upload upload=new_uploads.get(new_uploads.size()-1);
                        last_node=upload.getTimestamp();
                        // If the last item is the final entry, it is kept rather than held back,
                        // and paging stops.
                        if(last_node!= last_key){
                            new_uploads.remove(new_uploads.size()-1);
                        }
                        else{
                            isMax=true;
                        }
                        adapter.addAll(new_uploads);
                        isLoading=false;
                    }
                    else {
                        isLoading=false;
                        // An empty result means nothing lies at or after last_node, so paging
                        // stops.
                        isMax=true;

                    }
                    progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    isLoading=false;
                    progressBar.setVisibility(View.GONE);

                }
            });
        }
        else {
            progressBar.setVisibility(View.GONE);

        }
    }

    private void getLastKeyFromFirebase() {
        // Ordered by key, limitToLast(1) yields at most one child, so the loop runs at most once.
        // Until this reply arrives, last_key is zero.
        databaseReference.orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                    Upload upload=dataSnapshot.getValue(Upload.class);
                    last_key=upload.getTimestamp();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


}
