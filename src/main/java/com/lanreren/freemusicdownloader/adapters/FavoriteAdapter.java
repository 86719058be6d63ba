/*
 * Shows a list of favorite songs, each row with a title and a picture loaded by Picasso, and
 * starts playback when a row is tapped. onCreateViewHolder inflates fav_item rows into
 * FavoriteViewHolder, and onBindViewHolder fills each row from songs by position. A tap sets
 * static play flags on two activities and AppConfig, puts the whole list and the tapped index into
 * PlayerState, sends an empty message to PlayerState.playHandler, and then opens
 * Activity_MusicPlayer. The message carries no data, so PlayerState has to be filled before it is
 * sent.
 */
package com.lanreren.freemusicdownloader.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.Mymainacitiy;
import com.lanreren.freemusicdownloader.MyMusicActivity;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.R;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.models.SongItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so changes
     * the caller makes to that list show here once the adapter is notified.
     */
    public List<SongItem> songs = new ArrayList<>();

    /**
     * Looks up the picture, title and clickable container once per inflated row, so rebinding a
     * recycled row does no findViewById calls.
     */
    public static final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public RelativeLayout container;
        public TextView title;

         public FavoriteViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_pic);
            title = view.findViewById(R.id.textView);
            container = view.findViewById(R.id.relativeLayout);
        }
    }

    public FavoriteAdapter(Context context, List<SongItem> songs) {
         this.songs = songs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

     @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fav_item, viewGroup, false);
        return new FavoriteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates FavoriteViewHolder.
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        final SongItem song = songs.get(position);
        viewHolder.title.setText(song.title);
        // fit() scales the image to the ImageView's measured size, and the null argument means no
        // load callback.
        Picasso.with(context).load(song.img).fit().into(viewHolder.picture,null);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // These flags are shared static state that other screens read. The tapped row sets
                // the values 1, 1 and 0.
                Mymainacitiy.playFlag=1;
                MyMusicActivity.playFlag=1;
                AppConfig.playFlag=0;
                // hand the list and start position to the player, then ask it to play
                PlayerState.playlist = songs;
                PlayerState.paused = false;
                // position is the index captured when the row was bound, so tapping the third row
                // starts the player at index 2 of the full songs list.
                PlayerState.currentIndex = position;
                Handler handler = PlayerState.playHandler;
                // obtainMessage returns an empty Message whose target is this handler, so sending
                // it makes the handler's own code run the play request.
                handler.sendMessage(handler.obtainMessage());
                context.startActivity(new Intent(context, Activity_MusicPlayer.class));
            }
        });
    }

}
