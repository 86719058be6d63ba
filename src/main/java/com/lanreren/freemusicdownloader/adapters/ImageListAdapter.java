/*
 * Shows a fixed array of NameCount entries as list rows inflated from latt_im, each with a name
 * and an image, and opens Mysechmusiactiti with the entry's name as the "item" extra. Unlike the
 * grid adapter, only the image takes taps, and each row's entry is captured once at bind time.
 */
package com.lanreren.freemusicdownloader.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.Mysechmusiactiti;
import com.lanreren.freemusicdownloader.R;
import com.lanreren.freemusicdownloader.models.NameCount;

public final class ImageListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Kept as the caller passed it, so its length is the item count and every position indexes it
     * directly.
     */
    private NameCount[] items;

    public static final class ImageListViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

         public ImageListViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img);
            this.title = itemView.findViewById(R.id.textView);
        }
    }

    public ImageListAdapter(Context context, NameCount[] items) {
         this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.latt_im, viewGroup, false);
        return new ImageListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ImageListViewHolder viewHolder = (ImageListViewHolder) holder;
        // The entry is held in a final local, so the click listener sends the name of the entry
        // bound to this row without indexing the array again.
        final NameCount item = items[position];
        viewHolder.title.setText(item.name);
        // count is used as a drawable resource id here, not as a number to display.
        viewHolder.image.setImageResource(item.count);
        // Only the image is clickable; a tap on the title text does nothing.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                context.startActivity(new Intent(context, Mysechmusiactiti.class)
                         .putExtra("item", item.name));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

}
