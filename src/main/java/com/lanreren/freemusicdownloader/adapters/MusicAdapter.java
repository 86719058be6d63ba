/*
 * Lists songs with picture, title, artist and formatted duration, filters them by title for
 * search, and offers play, delete and share actions for each row. allSongs holds the full list and
 * filteredSongs the shown list; both are static along with context, so all instances share them
 * and the last constructor call sets them. Row taps and the popup's Play item set play flags and
 * call MyMusicActivity.playSongs with the shown list and the tapped index. Delete asks for
 * confirmation and then removes the song from the lists, MediaStore and disk, while Share sends
 * the file through a chooser.
 */
package com.lanreren.freemusicdownloader.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreren.freemusicdownloader.MyMusicActivity;
import com.lanreren.freemusicdownloader.R;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.models.SongItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public final class MusicAdapter extends RecyclerView.Adapter implements Filterable {

    static ArrayList<SongItem> allSongs ;
    static ArrayList<SongItem> filteredSongs ;
    LayoutInflater inflater;
    MyMusicActivity activity;
   static  Context context;
 public static int viewType = 2;

    /**
     * allSongs and filteredSongs start as the same list object, so until a filter assigns a new
     * list, a removal from one is also a removal from the other.
     */
    public MusicAdapter(Context context, MyMusicActivity activity, ArrayList<SongItem> songs) {
        this.allSongs = songs;
        this.filteredSongs = songs;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    public static void shareFile(String path) {
        // newer Android versions need a content URI from the FileProvider instead of a file:// URI
        Uri uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? FileProvider.getUriForFile(context, "com.lanreren.freemusicdownloader.provider", new File(path)) : Uri.parse("file://" + new File(path).getAbsolutePath());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("audio/*");
        // Lets the app picked in the chooser read the content URI without having storage
        // permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                //charSequence is the character entered in the search bar
                String charString = charSequence.toString();
                if (charString == "") {
                    //If its empty the array of songs becomes the filtered array
                    filteredSongs = allSongs;
                } else {
                    //New array to be filtered
                    ArrayList<SongItem> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the title: the query "lo"
                    // keeps "Hello" and "LOVE" but drops "Rain".
                    for (SongItem row : allSongs) {
                        if (row.title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // A fresh list is assigned here, so filteredSongs stops sharing its object
                    // with allSongs from this point on.
                    filteredSongs = filteredList;
                }

                //Return the filtered array
                FilterResults results = new FilterResults();
                // Change  track list based on the search
                results.values = filteredSongs;
                return results;
            }


            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                filteredSongs = (ArrayList<SongItem>) results.values;
                // Redraws every row, because the shown list may have changed in any position.
                notifyDataSetChanged();
            }
        };
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i1) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.muslist_item, viewGroup, false);
        return new MusicViewHolder(v);
    }

    /**
     * i is the position in filteredSongs at bind time. The play, delete and share handlers all
     * capture it, so they act on the song that was shown in this row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final MusicViewHolder holder = (MusicViewHolder) viewHolder;
        final SongItem song = filteredSongs.get(i);


        holder.duration.setVisibility(View.VISIBLE);

        Picasso.with(context).load(song.img).fit().into(holder.picture,null);


        holder.songName.setText(song.title);
        holder.artistName.setText(song.artist);
        // song.duration is turned into display text by MyMusicActivity.formatDuration.
        holder.duration.setText(MyMusicActivity.formatDuration(song.duration));

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // The popup is anchored to the details icon and filled from the mymu_pop menu.
                android.widget.PopupMenu popup = new PopupMenu(context, view);
                popup.getMenuInflater().inflate(R.menu.mymu_pop, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        int viewId = item.getItemId();
                        if (viewId == R.id.popupPlay) {
                            MyMusicActivity.playFlag=1;
                            AppConfig.playFlag=0;
                            // The filtered list is what gets played, so after a search the
                            // player's queue contains only the matching songs.
                            activity.playSongs(filteredSongs, i);
                            return true;
                        } else if(viewId ==R.id.popupDelete){
                            String songName = filteredSongs.get(i).title;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                            builder.setTitle("Are you sure you want to delete ?");
                            builder.setMessage(songName);
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    try {
                                        SongItem selMp3 =  filteredSongs.get(i);
                                          if(selMp3 == null  || selMp3.path == null ) {
                                            if(selMp3!=null && filteredSongs.indexOf(selMp3)>=0) {
                                                filteredSongs.remove(filteredSongs.indexOf(selMp3));
                                            }
                                            notifyDataSetChanged();
                                        }
                                        // Single quotes in the path are doubled so the path stays
                                        // one SQL string literal: a path ending in Don't.mp3
                                        // becomes _data='…Don''t.mp3'.
                                        String deleteCmd = "_data='" + selMp3.path.replace("'","''") + "'";
                                         if(filteredSongs.indexOf(selMp3)>=0) {
                                            filteredSongs.remove(filteredSongs.indexOf(selMp3));
                                        }
                                        // The song is also removed from the full list so it does
                                        // not come back when the search is cleared. If both fields
                                        // still point to the same list, this call finds nothing
                                        // left to remove.
                                        allSongs.remove(selMp3);

                                        // Deletes the MediaStore rows whose _data column equals
                                        // the file path, so the track leaves the device's audio
                                        // index.
                                        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, deleteCmd, null);
                                        File file = new File(selMp3.path);
                                        scanMediaFile(context, file);
                                        scanMediaFile(context,new File(selMp3.path));
                                        // The file on disk is removed last, after its MediaStore
                                        // entry. Any exception in this block skips the remaining
                                        // steps and the toast, but the dialog is still closed
                                        // below.
                                        new File(selMp3.path).delete();

                                        Toast.makeText(context, " Deleted Successful !! \n"+selMp3.title, Toast.LENGTH_LONG).show();
                                          notifyDataSetChanged();
                                    } catch (Exception e) {
                                    }
                                    dialogInterface.cancel();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            builder.create().show();

                            return true;
                        } else if (viewId == R.id.popupShare) {
                            shareFile(filteredSongs.get(i).path);
                           return true;
                        }
                        // Menu items other than the three handled above are still reported as
                        // consumed.
                        return true;
                    }

                });
                popup.show();

            }
        });

        // A tap on any part of the row plays the shown list from this row's index, the same as the
        // popup's Play item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                MyMusicActivity.playFlag=1;
                AppConfig.playFlag=0;
                activity.playSongs(filteredSongs, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, so search results decide how many rows are
        // shown.
        return filteredSongs.size();
    }

    /**
     * This holder is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public final class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public ImageView details;
        TextView songName, artistName;
        TextView duration;

        public MusicViewHolder(View view) {
            super(view);
            songName = view.findViewById(R.id.tv_songname);
            artistName = view.findViewById(R.id.tv_artistname);
            duration = view.findViewById(R.id.tv_time);
            picture = view.findViewById(R.id.iv_pic);
            details = view.findViewById(R.id.iv_details);
        }
    }


    public static void scanMediaFile(Context context, File file) {

        try {


            Uri uri = Uri.fromFile(file);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
