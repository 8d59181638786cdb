/*
 * Binds each tshThumbnailItem to a row that shows its image; a tap on that image passes the item's
 * filter to the callback given at construction. The list is held as given, so its size and order
 * decide the row count and positions.
 */
package com.syneno.stylishmanphotosuit.code.tshfilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.stylishmanphotosuit.R;

import java.util.List;

/**
 * The filter thumbnails row; a tap hands that item's filter to the callback.
 */
public class tshThumbnailsAdapter extends RecyclerView.Adapter<tshThumbnailsAdapter.ThumbnailsViewHolder> {
    private final List<tshThumbnailItem> dataSet;
    private final tshThumbnailCallback thumbnailCallback;

    public tshThumbnailsAdapter(List<tshThumbnailItem> dataSet, tshThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params.
        return new ThumbnailsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tshlist_thumbnail_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailsViewHolder holder, int position) {
        // The item is captured at bind time and each bind sets a fresh listener, so a recycled
        // holder reports its current item.
        final tshThumbnailItem item = dataSet.get(position);
        holder.thumbnail.setImageBitmap(item.image);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailCallback.onThumbnailClick(item.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailsViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
        }
    }
}
