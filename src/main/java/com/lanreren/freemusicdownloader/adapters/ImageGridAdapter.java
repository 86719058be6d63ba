/*
 * Shows a fixed array of NameCount entries as grid tiles inflated from gee_im, each with a name
 * and an image, and opens Mysechmusiactiti when a tile is tapped. onBindViewHolder uses each
 * entry's count as a drawable resource id, and it passes the entry's name to the next activity as
 * the "item" extra. The array is kept as given, so its length is the item count.
 */
package com.lanreren.freemusicdownloader.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.Mysechmusiactiti;
import com.lanreren.freemusicdownloader.R;
import com.lanreren.freemusicdownloader.models.NameCount;

public final class ImageGridAdapter extends RecyclerView.Adapter{
    Context context;
    NameCount[] items;

    /**
     * Caches the image, title and container views of one tile so recycled tiles can be rebound
     * without new lookups.
     */
    public static final class ImageGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
         public RelativeLayout container;

         public ImageGridViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
             this.title = itemView.findViewById(R.id.textView);
             this.container = itemView.findViewById(R.id.relativeLayout);
        }
    }

    public ImageGridAdapter(Context context, NameCount[] items) {
         this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.gee_im, viewGroup, false);
        return new ImageGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ImageGridViewHolder viewHolder = (ImageGridViewHolder) holder;
        viewHolder.title.setText(items[position].name);
        // count is passed straight to setImageResource, so it must be a valid drawable resource id
        // or the image cannot be shown.
        viewHolder.image.setImageResource(items[position].count);
         // The listener sits on the whole container, so a tap anywhere on the tile opens the
         // screen.
         viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                  // items[position] is read when the tap happens, using the position captured at
                  // bind time. A tile bound at position 4 sends the name stored at index 4.
                  context.startActivity(new Intent(context, Mysechmusiactiti.class)
                         .putExtra("item", items[position].name));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
