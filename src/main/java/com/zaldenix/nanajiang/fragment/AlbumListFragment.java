/*
 * Hosts a three-column photo grid inside AlbumActivity. onCreateView inflates the layout and binds
 * recyclerView. onViewCreated then creates the AlbumAdapter and sets up the grid's layout,
 * animator and spacing, and onDestroyView unbinds the view again. Outside callers add photos
 * through updatePhotos or reach the adapter through getAdapter, and the adapter both of them use
 * exists only once the view has been created.
 */
package com.zaldenix.nanajiang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.AlbumActivity;
import com.zaldenix.nanajiang.album.adapter.AlbumAdapter;
import com.zaldenix.nanajiang.album.model.PhotoItem;
import com.zaldenix.nanajiang.decoration.PhotoGridDecoration;

import java.util.List;

public class AlbumListFragment extends Fragment{
    @Bind(R.id.rec_activity_album)
    RecyclerView recyclerView;
    private AlbumAdapter adapter;

    public static AlbumListFragment newInstance(Context context){
        Bundle bundle = new Bundle();
        AlbumListFragment fragment= new AlbumListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public AlbumAdapter getAdapter(){
        return adapter;
    }
    /**
     * Appends the photos to the adapter and redraws the whole grid. The adapter stays null until
     * onViewCreated runs, so calling this earlier throws a NullPointerException.
     */
    public void updatePhotos(List<PhotoItem> photos){
        adapter.addPhotos(photos);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super sets recyclerView back to null, so the fragment drops its
        // reference to the destroyed view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The host must be an AlbumActivity or this cast throws. A new adapter is made each time
        // the view is created, so photos added to an earlier adapter are not carried over when the
        // view is rebuilt.
        AlbumActivity albumActivity = (AlbumActivity) getActivity();
        adapter = new AlbumAdapter(getActivity());
        // 三列网格
        recyclerView.setLayoutManager(new GridLayoutManager(albumActivity,3));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new PhotoGridDecoration(getContext()));
    }



}
