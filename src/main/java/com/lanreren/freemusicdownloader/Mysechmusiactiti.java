/*
 * Takes a search string from the launching intent, downloads a song catalogue from a server with
 * Volley, keeps the titles that contain the query regardless of case, and lists them in a
 * RecyclerView. The catalogue is read into the static allSongs, which onCreate clears first. The
 * matches go into searchResults, which onCreate replaces with a new list. SearchTask does no
 * background work; it only defers loadSongs until after onCreate. Tapping a row, or choosing Play
 * in its popup, fills the shared PlayerState and opens the player screen. Download checks both
 * storage permissions and asks for confirmation before passing the song to DownloadReceiver.
 */
package com.lanreren.freemusicdownloader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.database.FavoritesManager;
import com.lanreren.freemusicdownloader.models.SongItem;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Mysechmusiactiti extends AppCompatActivity {
    /**
     * Shows "Songs could not be loaded" when the JSON can't be parsed or the request fails.
     */
    TextView statusText;
    /**
     * Read from the "item" extra. It becomes the action bar title and the lowercase substring that
     * each title must contain.
     */
    String searchQuery;
    /**
     * Static, so it outlives this activity. onCreate clears it before each load, and onResponse
     * appends one item for every record in the response.
     */
    public static ArrayList<SongItem> allSongs = new ArrayList<SongItem>();
    /**
     * The adapter is given this very list, not a copy, and playSong hands the same object to
     * PlayerState.playlist. Each search starts a new list, so an earlier screen and the playlist
     * keep theirs.
     */
    public static ArrayList<SongItem> searchResults = new ArrayList<SongItem>();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Created inside loadSongs and kept here so onDestroy can stop it. It stays null when the
     * offline branch ran.
     */
    RequestQueue requestQueue;
    /**
     * Prefix for each song's path. The catalogue request in loadSongs writes the same host as
     * literal text.
     */
    public final String baseUrl = "http://songserver.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actity_serhmusic);
        // The intent must carry extras with an "item" string. getExtras() is null on an intent
        // with no extras, and a null query would throw later in toLowerCase.
        searchQuery = getIntent().getExtras().getString("item");
        Log.e("TAG", "........................data :: " + searchQuery);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setTitle(searchQuery);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg));
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // allSongs is static and still holds the previous search's songs, so it is emptied before
        // new records are appended.
        allSongs.clear();
        Log.e("TAG", "........................all_song :: " + allSongs);
        recyclerView = findViewById(R.id.rv_genre);
        statusText = findViewById(R.id.tx);
        progressBar = findViewById(R.id.prog);
        searchResults = new ArrayList<SongItem>();
        // doInBackground returns at once. onPostExecute then calls loadSongs on the UI thread,
        // where view changes are allowed. The "" argument is never read.
        new SearchTask().execute("");
        // nextInt(3) yields 0, 1 or 2, and only 1 shows the interstitial, so about one launch in
        // three shows it.
        Random random = new Random();
        if (random.nextInt(3) == 1)
            InterstitialAdHelper.showInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no callback touches the views of a
        // destroyed activity. The null check covers the offline path, where no queue was made.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Implemented in native-lib. Its return value is appended as the q parameter of the catalogue
     * request.
     */
    native public String stringFromJNI();

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any call
        // to stringFromJNI; without it that call throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closes this screen and returns to the one that launched it. The call still falls
                // through to super below.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only to move loadSongs onto the UI thread after onCreate. It carries no data: the
     * result is always null.
     */
    final class SearchTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            Log.e("TAG", "...........00000000000000.............serach_song :: " + searchResults);
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadSongs();

        }
    }

    /**
     * Shows the progress bar, then checks connectivity. Online, it queues a GET whose callbacks
     * fill the lists and attach the adapter. Offline, it shows a toast and a dialog whose Ok
     * button finishes the activity. Any exception during this setup is caught and printed. The
     * returned link is always null.
     */
    private String loadSongs() {
        String link = null;
 try{
     progressBar.setVisibility(View.VISIBLE);

     Context context = Mysechmusiactiti.this;
     ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
     boolean isConnected;
     // Online only when an active network exists and reports both connected and available.
     // getActiveNetworkInfo returns null when there is no active network.
     if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
         isConnected = true;
     } else {
         Toast.makeText(context, "No Internet connection!", Toast.LENGTH_LONG).show();
         isConnected = false;
     }

     if (isConnected) {
         // This StringRequest constructor issues a GET, and Volley delivers both listeners on the
         // main thread, so they can touch views directly.
         StringRequest stringRequest = new StringRequest("http://songserver.example/FreeLanreRen/getdata.php?q=" + stringFromJNI() , new Response.Listener<String>() {

             @Override
             public void onResponse(String response) {
                 try {
                     JSONObject jsonObject = new JSONObject(response);
                     // A response without a "products" array throws JSONException. The catch
                     // below then shows a message in place of the progress bar.
                     JSONArray records = jsonObject.getJSONArray("products");
                     for (int i = 0; i < records.length(); i++) {
                         JSONObject product = records.getJSONObject(i);

                         // Display title is the file name without ".mp3", e.g. "My Song.mp3" gives
                         // "My Song".
                         String songName = product.getString("name").replace(".mp3", "");
                         // Only spaces are encoded, and the extension is kept. "My Song.mp3"
                         // becomes "My%20Song.mp3", giving the path baseUrl +
                         // "/FreeLanreRen/image/My%20Song.mp3".
                         String songPath = product.getString("name").replace(" ", "%20");

                         Log.e("TAG", "song_link :::: " + baseUrl + "/FreeLanreRen/image/" + songPath);
                         SongItem song = new SongItem();
                         song.title = songName;
                         song.path = baseUrl + "/FreeLanreRen/image/" + songPath;
                         allSongs.add(song);
                     }
                     for (int i = 0; i < allSongs.size(); i++) {
                         Log.e("TAG", "........................getSongname :: " + allSongs.get(i).title);
                         // Case-insensitive substring test. With the query "love", "Lovely Day"
                         // and "Summer Love" match, but "Lover" would also match. An empty query
                         // matches every title.
                         if (allSongs.get(i).title.toLowerCase().contains(searchQuery.toLowerCase())) {
                             searchResults.add(allSongs.get(i));
                         }
                     }

                     // Hidden here only on a successful parse. The catch block and the error
                     // listener hide it themselves.
                     progressBar.setVisibility(View.GONE);
                     Log.e("TAG", "...........*****.............serach_song :: " + searchResults);
                     // Show every song when nothing matches the query
                     if (searchResults.size() == 0) {
                         searchResults.addAll(allSongs);
                     }

                     // A new adapter and layout manager are made for each response. The adapter
                     // keeps searchResults itself, after the fallback above has filled it.
                     SongAdapter songAdapter = new SongAdapter(Mysechmusiactiti.this, searchResults);
                     recyclerView.setHasFixedSize(true);
                     LinearLayoutManager mlinLayoutManager = new LinearLayoutManager(Mysechmusiactiti.this, LinearLayoutManager.VERTICAL, false);
                     recyclerView.setLayoutManager(mlinLayoutManager);
                     recyclerView.setAdapter(songAdapter);

                 } catch (JSONException e) {
                     Log.e("TAG", "catch :::: " + e);
                     e.printStackTrace();
                     progressBar.setVisibility(View.GONE);
                     statusText.setText("Songs could not be loaded");
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 Log.e("TAG", "error :::: " + error);
                 progressBar.setVisibility(View.GONE);
                 statusText.setText("Songs could not be loaded");

             }
         });
         // A new queue for each call, kept in the field so onDestroy can stop it.
         requestQueue = Volley.newRequestQueue(context);
         requestQueue.add(stringRequest);
     } else {
         android.app.AlertDialog.Builder check = new android.app.AlertDialog.Builder(Mysechmusiactiti.this);
         check.setTitle("No Internet Connection");
         check.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit");
         check.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 // Ok closes this activity, since nothing can be shown without a connection.
                 finish();
             }
         });
         check.show();

     }

 }catch (Exception e){
     e.printStackTrace();
 }
        return link;
    }


     /**
      * Binds each SongItem of the list it is given to a muslist_item row. Positions passed to
      * playSong are indices into that same list.
      */
     public final class SongAdapter extends RecyclerView.Adapter {
        private List<SongItem> songs;
        Context context;
        Myfvoutite favoritesFragment;
        public SongAdapter(Context context, List<SongItem> songs) {
            this.songs = songs;
            this.context = context;
            favoritesFragment = new Myfvoutite();
            Log.e("TAG", "......................listdata :: " + songs.size());

        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SongViewHolder hold = (SongViewHolder) holder;
            final SongItem si = songs.get(position);
            hold.songNameView.setText(si.title);
            hold.artistNameView.setText(si.artist);
            Picasso.with(context).load(si.img).fit().into(hold.thumbnail, null);
            hold.detailsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new FavoritesManager(context);
                    android.widget.PopupMenu popup = new android.widget.PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.top_popar, popup.getMenu());
                    popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {

                            int itemId = item.getItemId();
                            // Play from the popup does the same as tapping the row.
                            if (itemId == R.id.popupPlay) {

                                playSong(position);
                                return true; }else {
                                if (itemId == R.id.download) {

                                    // Check all permissions are enabled or not
                                    int readPermission = ContextCompat.checkSelfPermission(Mysechmusiactiti.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                    int writePermission = ContextCompat.checkSelfPermission(Mysechmusiactiti.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // Download needs both READ_EXTERNAL_STORAGE and
                                    // WRITE_EXTERNAL_STORAGE granted.
                                    boolean permCheck = readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;

                                    // With both granted, the user confirms first. Otherwise no
                                    // runtime request is made; the user is sent to the app's
                                    // settings screen to grant them.
                                    if(permCheck) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage("Are you sure you want to download this Song ?");
                                        builder.setTitle(si.title);

                                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                // Mymainacitiy.instance is a static field of the
                                                // main activity, passed to DownloadReceiver's
                                                // constructor. The song and this adapter's context
                                                // go to download.
                                                new DownloadReceiver(Mymainacitiy.instance).download(si,context);
                                                dialog.cancel();
                                            }
                                        });
                                        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();

                                } else {
                                    AlertDialog.Builder builder =new AlertDialog.Builder(Mysechmusiactiti.this);
                                    // Not cancelable, so its one button is the only way to dismiss
                                    // it.
                                    builder.setCancelable(false);
                                    builder.setTitle("Required Permissions");
                                    builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
                                    builder.setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            //Open the specific App Info page:
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The "package" URI tells the details screen which app
                                            // to open, here this one.
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(intent, 101);
                                        }
                                    });


                                    builder.show();

                                }
                            }
                            // Every item other than Play also returns true, so the menu treats it
                            // as handled.
                            return true; }



                        }
                    });
                    popup.show();
                }
            });
            // A tap anywhere on the row plays the song at its bound position.
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    playSong(position);

                }
            });
        }

         /**
          * Sets the three play flags, then the playlist and index, and only then posts to
          * playHandler. When the handler handles the message it therefore reads the new list and
          * position. After that it opens the player screen.
          */
         public final void playSong(int position) {
             MyMusicActivity.playFlag  =0;
             Mymainacitiy.playFlag = 1;
             AppConfig.playFlag = 1;
             // Passes the adapter's list itself. A later search makes a new searchResults list, so
             // this playlist stays as it is.
             PlayerState.playlist = songs;
             PlayerState.paused = false;
             PlayerState.currentIndex = position;
             PlayerState.playHandler.sendMessage(PlayerState.playHandler.obtainMessage());
             Intent intent = new Intent(Mysechmusiactiti.this, Activity_MusicPlayer.class);
             startActivity(intent);
         }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row to itself.
            return new SongViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muslist_item, viewGroup, false));
        }

        @Override
        public final int getItemCount() {
            // Reads the current size of the shared list, so items added to it later count only
            // after the adapter is told of them.
            return songs.size();
        }


         /**
          * Looks up the row's four views once, when the row is inflated, so binding reuses them
          * instead of searching the layout again.
          */
         public final class SongViewHolder extends RecyclerView.ViewHolder {
             public TextView artistNameView;
             public ImageView thumbnail;
             public ImageView detailsButton;
             public TextView songNameView;

             public SongViewHolder(View itemView) {
                 super(itemView);
                 thumbnail = itemView.findViewById(R.id.iv_pic);
                 detailsButton = itemView.findViewById(R.id.iv_details);
                 songNameView = itemView.findViewById(R.id.tv_songname);
                 artistNameView = itemView.findViewById(R.id.tv_artistname);


             }
         }
     }

}
