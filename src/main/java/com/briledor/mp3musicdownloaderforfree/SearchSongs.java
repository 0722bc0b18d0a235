/*
 * Searches a track catalogue by keyword, lists the results and lets the user play a result, add it
 * to a playlist or download it as an MP3. The search button builds a query URL, and LoadingData
 * calls getListData on a worker thread to fill three parallel lists (titles, stream URLs, images)
 * from HandleJSON. setListData then copies them on the UI thread into the static
 * PlayerConstants.CustomListViewValuesArr behind SongsAdapter. The row callbacks take a list
 * position, store it in PlayerConstants.SONG_NUMBER and read that index from the lists.
 * LoadingSong then opens AudioPlayer, and DownloadFileAsync writes the stream to external storage
 * with a progress dialog.
 */
package com.briledor.mp3musicdownloaderforfree;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.briledor.apicontroller.HandleJSON;
import com.briledor.audioplayer.AudioPlayer;
import com.briledor.audioplayer.MusicService;
import com.briledor.audioplayer.PlayerConstants;
import com.briledor.audioplayer.UtilFunctions;
import com.briledor.musiccategories.ListModel;
import com.briledor.musiccategories.MusicCategories;
import com.briledor.playlist.Product;
import com.briledor.playlist.SharedPreference;
import com.briledor.songsuggestion.SongsSuggestion;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class SearchSongs extends Activity{

    /**
     * Reset to 0 whenever a download task finishes.
     */
    static int var=0;
    /**
     * Dialog types.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    int height;
    Uri myUri;
    /**
     * songid and title are static and hold the row most recently picked by a play, playlist or
     * download callback; the background tasks read them when they run, not when they were started.
     */
    static String songid;
    List<Product> products;
    /**
     * Result count reported by the parser; it bounds every loop over the three result lists.
     */
    int main_count_limit;
    static   String title;
    private ProgressDialog mProgressDialog;
    Intent incomingIntent;
    Button browscat_btn;
    String value="soundcloud";
    String searchurl;
    ArrayList<String> songurl = new ArrayList<String>();
    String profileid;
    SongsAdapter adapter;
    private HandleJSON obj;
    /**
     * Set to this activity in setListData and passed to SongsAdapter as its owner.
     */
    public SearchSongs CustomListView = null;
    /*****************  Search result data. ****************/
    ArrayList<String> titletext= new ArrayList<String>();
    ArrayList<String> urlstext = new ArrayList<String>();
    ArrayList<String> imgtext = new ArrayList<String>();
    private TransparentProgressDialog pDialog;
    ListView list;
    ImageButton  search_btn;
    String song_url,final_url,img;
    private InterstitialAd interstitial;
    boolean isServiceRunning;
    /**
     * Ad unit that the interstitial loads in onCreate.
     */
    private static final String AD_UNIT_ID_INSERTIAL = "ca-app-pub-0000000000000000/0000000000";
    SharedPreference sharedPreference;
    ImageView notrack_imge;


    /*****************  This is OnCreate Method. ****************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is set up before the layout is inflated, and its splash ad is turned
        // off.
        StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID");
        StartAppAd.disableSplash();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_custom_list_view_android_example);
        search_btn   = (ImageButton)findViewById(R.id.search);

        browscat_btn = (Button) findViewById (R.id.categories_btn);
        browscat_btn.setVisibility(View.INVISIBLE);
        final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoComplete);
        // The suggestion adapter receives the field's text as it is at creation time, before the
        // user has typed.
        textView.setAdapter(new SongsSuggestion(SearchSongs.this,textView
                .getText().toString()));
        textView.setTextColor(Color.BLACK);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID_INSERTIAL);
        AdRequest adRequestinsertial = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestinsertial);

        // The listener shows the interstitial as soon as it finishes loading, so it appears over
        // the search screen once per creation of this activity.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        /************  Onclick Listener for searching Song using keyword   ****************/
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked before any URL is built; when offline, only a centred
                // toast is shown.
                if (isConnected()) {
                    String query = textView.getText().toString();
                    if (query.isEmpty()) {
                        Toast.makeText(SearchSongs.this, getResources().getString(R.string.emptysearch),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every character but letters, digits and -_.!~*'() is percent-encoded, spaces
                    // as %20, so the text stays one query value.
                    query = Uri.encode(query);
                    // At most 20 results are requested. For example, the query "love song" ends
                    // the URL with "&limit=20&track_name=love%20song".
                    searchurl = getResources().getString(R.string.jamedo_base_url)+"&format=jsonpretty&limit="+20+"&track_name=" + query;
                    // A fresh task is made per search because an AsyncTask instance can run only
                    // once.
                    new LoadingData().execute();
                }
                else {
                    Toast toast=Toast.makeText(SearchSongs.this, getResources().getString(R.string.internet),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        /********************** Onclick Listener for browsing Top category***************/
        browscat_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isConnected()) {
                    Intent inent = new Intent(SearchSongs.this, MusicCategories.class);
                    startActivity(inent);
                    // finish removes the search screen, so Back from the categories screen does
                    // not return to it.
                    finish();
                }
                else {
                    Toast toast=Toast.makeText(SearchSongs.this, getResources().getString(R.string.internet),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        sharedPreference = new SharedPreference();
        profileid=getResources().getString(R.string.songurl);
        // call rewrites profileid, so after this line every "songs" in the resource value reads
        // "tracks".
        call(profileid);
        pDialog = new TransparentProgressDialog(this, R.drawable.spinner);
        notrack_imge =(ImageView)findViewById(R.id.notrack_imgview);
        // Stays hidden until a search returns zero results.
        notrack_imge.setVisibility(View.INVISIBLE);
        // Above Gingerbread the thread policy permits all operations, so StrictMode does not flag
        // network or disk work on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

    }

/*****************  This is PlayButton OnClick Method. ****************/
    void onPlayButtonClick(int mPosition) {

        // The position must be a valid row; SONG_NUMBER is shared with LoadingSong, which reads
        // the same index from CustomListViewValuesArr.
        PlayerConstants.SONG_NUMBER=mPosition;
        songid=urlstext.get(PlayerConstants.SONG_NUMBER);
        title=titletext.get(PlayerConstants.SONG_NUMBER);
        if (isConnected()) {
            // From Honeycomb on, execute runs tasks one after another, so the thread pool lets the
            // player start even while a download task is still running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                LoadingSong loadingsong = new LoadingSong();
                loadingsong.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                LoadingSong loadingsong = new LoadingSong();
                loadingsong.execute();
            }
        }
        else {
            Toast toast=Toast.makeText(this, getResources().getString(R.string.internet),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }
/*****************  This is Load Songs Methods. ****************/

    public void setListData(){
        CustomListView = this;

        Resources res = getResources();
        // A new adapter is attached on every search, so rows from the previous search are never
        // shown alongside the new ones.
        list= ( ListView ) findViewById( R.id.list );

        // Cleared here on the UI thread, where the list reads it, and refilled below.
        PlayerConstants.CustomListViewValuesArr.clear();
        /*************  CustomAdapter Custom Adapter Class  ****************/
        adapter = new SongsAdapter( CustomListView, PlayerConstants.CustomListViewValuesArr,res );
        list.setAdapter( adapter );
        // Busy-wait on the parser's flag
        while(obj.parsingComplete);

        // Read from the same parser that getListData used, so the count matches the lists it
        // filled.
        main_count_limit = obj.getCountValue();
        // With zero results the no-track image and the categories button are shown instead of
        // rows.
        if(main_count_limit ==0)
        {
            notrack_imge.setVisibility(View.VISIBLE);
            browscat_btn.setVisibility(View.VISIBLE);
        }
        else
        {
            notrack_imge.setVisibility(View.INVISIBLE);
            browscat_btn.setVisibility(View.INVISIBLE);
            // getListData added exactly main_count_limit entries to each list, so every index here
            // exists.
            for (int i = 0; i < main_count_limit; i++) {
                /******* Firstly take data in model object ******/
                final ListModel sched = new ListModel();

                sched.setUrl(urlstext.get(i));
                sched.setTitle(titletext.get(i));
                sched.setImage(imgtext.get(i));
                /******** Take Model Object in ArrayList **********/
                PlayerConstants.CustomListViewValuesArr.add(sched);
            }

        }
        // Without this call the list would keep drawing the empty state set before the loop.
        adapter.notifyDataSetChanged();
    }

    public void getListData() {

        // CustomListViewValuesArr is static and shared with the adapter and with LoadingSong.
        // setListData clears and refills it from these three text lists, so that index i means
        // the same track in all of them.
        titletext.clear();
        imgtext.clear();
        urlstext.clear();
        // A new parser per search keeps results from an earlier query out of this one.
        this.obj = new HandleJSON(searchurl);
        this.obj.fetchSongJSON();

        // Busy-wait on the parser's flag
        while (this.obj.parsingComplete);

        main_count_limit = this.obj.getCountValue();

        // If the parser lists hold fewer than main_count_limit entries, get throws; LoadingData's
        // catch then returns false and the old list stays.
        for (int i = 0; i < main_count_limit; i++) {
            titletext.add(this.obj.get_names().get(i));
            urlstext.add(this.obj.Listurls().get(i));
            imgtext.add(this.obj.get_images().get(i));

        }
    }

    /**
     * The argument is ignored; only the profileid field is changed, each "songs" becoming
     * "tracks".
     */
    protected void call(String mycall)
    {
        profileid=profileid.replace("songs","tracks");
    }
    public void onItemClick(int mPosition)
    {

    }

    /*****************  This is Playlist OnClick Method. ****************/

    public void onPlayListClick(int mPosition) {

        PlayerConstants.SONG_NUMBER = mPosition;
        title = titletext.get(PlayerConstants.SONG_NUMBER);
        songid = urlstext.get(PlayerConstants.SONG_NUMBER);
        String playlist_song = title + "spaceandroidstudio"
                + songid;

        Product product1 = new Product(playlist_song);

        // A new one-element list is built each time, and only its first element is stored.
        products = new ArrayList<>();
        products.add(product1);

        sharedPreference.addFavorite(SearchSongs.this, products.get(0));
        Toast.makeText(SearchSongs.this, getResources().getString(R.string.playlist_added),
                Toast.LENGTH_SHORT).show();

    }
    /*****************  This is DownloadButton OnClick Method. ****************/
    public void onDownloadBtnClick(int mPosition) {

        PlayerConstants.SONG_NUMBER=mPosition;
        title = titletext.get(PlayerConstants.SONG_NUMBER);
        songid=urlstext.get(PlayerConstants.SONG_NUMBER);
        // The row's stream URL reaches doInBackground as aurl[0].
        new DownloadFileAsync().execute(songid);
    }
    /*****************  This is Download Methods. ****************/
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_DOWNLOAD_PROGRESS builds a dialog; any other id returns null.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0

                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading Song Please Be Patience....Downloading Depend on your Internet Speed ");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each download makes its own dialog and replaces the field; a maximum of 100 matches
            // the percentage passed to setProgress.
            mProgressDialog = new ProgressDialog(SearchSongs.this);
            mProgressDialog.setMessage(getResources().getString(R.string.downloading) + title);
            mProgressDialog.setProgressStyle(
                    ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);

        }
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {

                URL url = new URL(aurl[0]);
                // This connection is used only to read Content-Length; openStream below opens a
                // second connection to the same URL for the bytes.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());

                // Create directories
                File songFolder = new File(Environment.getExternalStorageDirectory(), "Mp3 Music Downloader");
                // mkdirs returns false when the folder already exists, and that result is ignored.
                songFolder.mkdirs();

                // NFD splits accented letters into a base letter plus a combining mark. Every
                // character but a letter or a digit of any script, including that mark and
                // punctuation, becomes a space. For example, "Café 2" gives "Cafe  2".
                // Titles that reduce to the same string write to the same file, and
                // FileOutputStream replaces what is already there.
                String myString = Normalizer.normalize(title, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", " ");


                OutputStream output = new FileOutputStream(songFolder + "/"
                        + myString + ".mp3");
                // read fills at most 1024 bytes per call and returns -1 at end of stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Progress is a whole percentage of the Content-Length. For example, 512000 of
                    // 1024000 bytes gives 50. total is a long, so total * 100 stays in range for
                    // large files. With no Content-Length (-1) or 0, no progress is shown.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // Only count bytes are written, since the last read is usually shorter than
                    // the buffer.
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The message returned here is what onPostExecute receives as failure.
                return getResources().getString(R.string.download_failed);
            }
            return null;

        }
        protected void onProgressUpdate(String... progress) {
            // publishProgress sends strings, so each is parsed back to the int percentage.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        protected void onPostExecute(String failure) {
            mProgressDialog.dismiss();
            var=0;
            // failure is the message that doInBackground returns when an IOException stopped the
            // download, and null once the whole file is written.
            if (failure != null) {
                Toast.makeText(SearchSongs.this, failure, Toast.LENGTH_LONG).show();
            }
            else if((isConnected())) {
                Toast.makeText(SearchSongs.this,getResources().getString(R.string.download_complete), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(SearchSongs.this,getResources().getString(R.string.internet),Toast.LENGTH_LONG).show();
            }
        }
    }
    /*****************  This is Internet Methods. ****************/
    public boolean isConnected() {
        // The active network is null when no network is up, so the check gives false in that case
        // as well.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }
    /*****************  Loads search results in the background. ****************/
    class LoadingData extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both run on the UI thread before the fetch starts.
            pDialog.show();
            hide_keyboard();

        }
        @Override
        protected Boolean doInBackground(String... args) {
            try {
                // Connectivity is checked again on the worker thread, since it may drop after the
                // click; the toast has to be posted to the UI thread.
                if (isConnected()) {
                    getListData();
                    return true;
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast=Toast.makeText(SearchSongs.this, getResources().getString(R.string.internet),
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            } catch (Exception e) {

            }

            return false;
        }

        protected void onPostExecute(Boolean result) {
            // The list is rebuilt only after a fetch that finished.
            if (result) {
                setListData();
            }
            // The spinner is dismissed whether or not the fetch succeeded.
            pDialog.dismiss();
        }


    }
    /******************* This is LoadingSong Method ***************/
    class LoadingSong extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            try {

                // final_url and img are fields so that onPostExecute, on the UI thread, can read
                // what this worker thread set.
                final ListModel tempValues = PlayerConstants.CustomListViewValuesArr.get(PlayerConstants.SONG_NUMBER);
                final_url=tempValues.getUrl();
                img=tempValues.getImage();
                // A running MusicService is stopped before AudioPlayer is opened.
                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(), getApplicationContext());
                if(isServiceRunning) {
                    final Intent i = new Intent(getApplicationContext(), MusicService.class);
                    stopService(i);

                }
            } catch (Exception e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            // The result is always null, and onPostExecute does not read it.
            return null;
        }

        protected void onPostExecute(Boolean result) {
            pDialog.dismiss();
            // The player receives the stream URL, title, image and a "url" source tag of
            // "jamendo".
            if(isConnected()) {
                Intent i = new Intent(SearchSongs.this, AudioPlayer.class);
                i.putExtra("song", final_url);
                i.putExtra("name", title);
                i.putExtra("image", img);
                i.putExtra("url","jamendo");
                startActivity(i);
            }
        }
    }
    /*****************  This is Back Method. ****************/
    @Override
    public void onBackPressed()
    {
        // StartApp handles Back first, then the activity closes as usual.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
    public void hide_keyboard(){
        InputMethodManager   mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search button's window token identifies this window; flag 0 hides the keyboard
        // without extra conditions.
        mgr.hideSoftInputFromWindow(search_btn.getWindowToken(), 0);
    }
    /**
     * Progress dialog with a transparent background
     */
    private class TransparentProgressDialog extends Dialog {

        private ImageView iv ;

        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            // Centres the dialog window horizontally.
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            iv = new ImageView(context) ;
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, params);
            addContentView(layout, params);

        }

        @Override
        public void show() {
            super.show();
            // The image turns about its own centre, one full turn per 3000 ms at constant speed
            // with endless repeats; the animation starts again on every show.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }
    /***********************  dismissProgressDialog Methods. * **************/
    private void dismissProgressDialog() {
        // Checking for null and for isShowing lets this be called at any point in the lifecycle.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
    @Override
    protected void onDestroy() {
        // The spinner is dismissed before the activity is destroyed, so its window is not left
        // attached to a destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
