/*
 * Shows saved favourites as a two-column grid, read straight from the SQLite table through a
 * cursor, newest first. The fragment owns the open database and hands each new cursor to
 * FavAdapter, which closes the cursor it replaces. Tapping a cell opens ImageLayout with the row's
 * URL, id and thumbnail. Coming back re-queries in onResume, so a removal made in the viewer drops
 * out of the grid.
 */
package com.ralvovio.wallstash;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.wallstash.Favourities.FavouritiesEntry;

public class Fav extends Fragment {
    RecyclerView recyclerView;
    SQLiteDatabase sqLiteDatabase;
    FavAdapter adapter;


    public Fav() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_fav, container,false);
        recyclerView=view.findViewById(R.id.fav_recycler_view);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        DBHelpher dbHelpher=new DBHelpher(getActivity());
        // Kept open for the life of the view and closed in onDestroyView.
        sqLiteDatabase=dbHelpher.getWritableDatabase();
        adapter =new FavAdapter(getActivity(),getAllFavEntry());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // The order url, id, thumbnail is fixed by FavAdapter's onBindViewHolder. Passing
                // the id lets ImageLayout delete by primary key without a lookup.
                String[] tag=(String[]) itemView.getTag();
                String url=tag[0];
                String imageId=tag[1];
                String thumbnail=tag[2];
                Intent i=new Intent(getActivity(),ImageLayout.class);
                i.putExtra("url",url);
                i.putExtra("imageId",imageId);
                i.putExtra("thumbnail",thumbnail);
                startActivity(i);
            }
        });
        return view;
    }
    /**
     * With no projection or selection, every column of every row comes back, sorted by insertion
     * timestamp descending.
     */
    private Cursor getAllFavEntry(){
        return sqLiteDatabase.query(
                FavouritiesEntry.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
               FavouritiesEntry.COLUMN_TIMESTAMP +" DESC"
        );
    }
    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreateView, so the first cursor is replaced at once and
        // closed by swap.
        adapter.swap(getAllFavEntry());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // swap closes the cursor in use; onCreateView opens the database again.
        adapter.swap(null);
        // Must follow the swap so the cursor is closed before its database.
        sqLiteDatabase.close();
    }
}
