/*
 * Backs a RecyclerView grid of photos, wrapping each PhotoItem in a SelectablePhoto that carries a
 * per-item selection flag. The hosting Context must be an AlbumActivity, because deletion calls
 * back into it and each AlbumViewHolder is built with it. Items are appended with addPhotos,
 * marked with setItemChecked and removed with deleteSelected. deleteSelected updates the list on
 * the calling thread and then deletes the files on a worker thread.
 */
package com.zaldenix.nanajiang.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.AlbumActivity;
import com.zaldenix.nanajiang.album.holder.AlbumViewHolder;
import com.zaldenix.nanajiang.album.model.PhotoItem;
import com.zaldenix.nanajiang.album.model.SelectablePhoto;
import com.zaldenix.nanajiang.util.LogUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Order matches adapter positions, so a position from a holder indexes straight into this
     * list.
     */
    private List<SelectablePhoto> photos;

    Context context;

    public AlbumAdapter(Context context) {
        this.context = context;
        photos = new LinkedList<>();
    }

    /**
     * Returns this for chaining, but returns null for a negative position such as
     * RecyclerView.NO_POSITION (-1). It does not notify the adapter, so the caller must redraw. A
     * position past the end throws from List.get.
     */
    public AlbumAdapter setItemChecked(int position, boolean checked) {
        if (position < 0) {
            return null;
        }
        SelectablePhoto photo = photos.get(position);
        photo.setSelected(checked);
        return this;
    }

    public List<SelectablePhoto> getPhotos(){
        return  photos;
    }

    /**
     * Every new item starts unselected, and no change notification is sent here.
     */
    public void addPhotos(List<PhotoItem> list) {
        for (int i = 0; i < list.size(); ++i) {
            PhotoItem photo = list.get(i);
            SelectablePhoto selectable = new SelectablePhoto(photo, false);
            photos.add(selectable);
        }
    }

    public void deleteSelected() {
        // 准备好选中的内容，用于从文件系统删除
        final List<SelectablePhoto> list = new LinkedList<>();
        // The selection is copied first so the worker thread iterates its own list while photos is
        // changed below.
        for (int i = 0; i < photos.size(); ++i) {
            SelectablePhoto photo = photos.get(i);
            if (photo.isSelected()) {
                list.add(photos.get(i));
            }
        }

        // 立即从显示列表删除选中项
        photos.removeAll(list);
        ((AlbumActivity)context).onPhotosRemoved();
        notifyDataSetChanged();

        // 另开线程，异步删除文件系统上的文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so onPhotosDeleted is invoked from this worker thread,
                // once the whole selection is deleted.
                for (int i = 0; i < list.size(); ++i) {
                    SelectablePhoto photo = list.get(i);
                    // A failed delete is only logged; the item has already left the list and is
                    // still passed to onPhotosDeleted.
                    boolean success = new File(photo.getPhoto().getImagePath()).delete();
                    LogUtil.log("删除图片" + (success ? "成功" : "失败"));
                }
                ((AlbumActivity)context).onPhotosDeleted(list);
            }
        }).start();
    }

    /**
     * Clears every flag and redraws all rows so their delete icons and covers are hidden again.
     */
    public void clearSelection() {
        for (int i = 0; i < photos.size(); ++i) {
            if (photos.get(i).isSelected()) {
                photos.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (photos == null || photos.size() == 0) {
            return 0;
        }
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumViewHolder)holder).bind(photos.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_list, parent, false);
        return new AlbumViewHolder(view, context);
    }
}
