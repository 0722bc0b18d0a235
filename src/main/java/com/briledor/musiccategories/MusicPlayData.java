/*
 * Searches a track service for the name in the "songs" extra, shows the results as a list, and
 * lets each row play, download or join the playlist. onCreate builds searchurl and starts
 * LoadingData, whose background step getListData fills the parallel titletext, urlstext and
 * imgtext lists from HandleJSON. Back on the UI thread, setListData turns them into ListModel rows
 * in the shared PlayerConstants.CustomListViewValuesArr. Row callbacks store the row index in
 * PlayerConstants.SONG_NUMBER and read those same lists. LoadingSong then opens AudioPlayer, and
 * DownloadFileAsync writes the track to external storage.
 */
package com.briledor.musiccategories;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Button;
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
import com.briledor.mp3musicdownloaderforfree.R;
import com.briledor.playlist.Product;
import com.briledor.playlist.SharedPreference;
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

public class MusicPlayData extends Activity {
    /**
     * Only this id makes onCreateDialog build a dialog; any other id returns null.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Set to this activity in setListData and handed to the adapter.
     */
    public MusicPlayData CustomListView = null;
    static int var = 0;
    /**
     * title and songid are static and read later by the tasks: title becomes the "name" extra in
     * LoadingSong and the dialog text and file name in DownloadFileAsync.
     */
    static String title;
    static String songid;
    static ImageView imageViewAlbumArt;
    static Button btnPlay;
    static Button btnPause;
    static Context context;
    static LinearLayout linearLayoutPlayingSong;
    private static final String AD_UNIT_ID_INSERTIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public String searchurl;
    ListView list;
    public String profileid;
    MusicPlayCustomAdapter adapter;
    boolean isServiceRunning;
    /**
     * Track count from obj.getCountValue(), the upper bound for the loops over the parallel lists.
     */
    int main_count_limit;
    ImageView notrack_imge;
    public String play_and_download_url;
    String img,final_url;
    private HandleJSON obj;
    private ProgressDialog mProgressDialog;
    SharedPreference sharedPreference;
    Intent incomingIntent;
    Uri myUri;
    List<Product> products;
    int height;
    private TransparentProgressDialog pDialog;
    /**
     * Parallel lists: index i in titletext, urlstext and imgtext is the same track, and a row
     * position is used directly as that index.
     */
    ArrayList<String> titletext = new ArrayList<String>();
    ArrayList<String> urlstext = new ArrayList<String>();
    ArrayList<String> imgtext = new ArrayList<String>();
    ArrayList<String> songurl = new ArrayList<String>();

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        StartAppAd.disableSplash();
        setContentView(R.layout.songplaydata_xml);
        sharedPreference = new SharedPreference();
        incomingIntent = getIntent();
        // The "songs" extra names the tracks to search; MusicCategories always sends it.
        final String songstoplay = incomingIntent.getStringExtra("songs");
        // Spinner shown while LoadingData or LoadingSong runs and dismissed in their
        // onPostExecute.
        pDialog = new TransparentProgressDialog(this, R.drawable.spinner);
        notrack_imge = (ImageView) findViewById(R.id.notrack_imgview);
        linearLayoutPlayingSong = (LinearLayout) findViewById(R.id.linearLayoutPlayingSong);
        // The now-playing bar stays hidden until updateUI makes it visible.
        linearLayoutPlayingSong.setVisibility(View.INVISIBLE);
        notrack_imge.setVisibility(View.INVISIBLE);
        profileid=getResources().getString(R.string.songurl);

        // call rewrites the profileid field, not its argument.
        call(profileid);
        interstitial = new InterstitialAd(MusicPlayData.this);
        interstitial.setAdUnitId(AD_UNIT_ID_INSERTIAL);
        AdRequest adRequestinsertial = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestinsertial);
        // The listener shows the interstitial as soon as it finishes loading, with no user action
        // needed.
        interstitial.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                if (interstitial.isLoaded())
                    interstitial.show();
            }
        });

        if (isConnected()) {
            // Every character but letters, digits and -_.!~*'() is percent-encoded; "red moon"
            // becomes "red%20moon".
            String query = Uri.encode(songstoplay);
            // limit=20 asks the service for at most 20 matching tracks, so at most 20 rows are
            // listed.
            searchurl =getResources().getString(R.string.jamedo_base_url)+"&format=jsonpretty&limit=20&track_name=" + query;
            // Only started when connected; offline, only the toast below shows and the list is
            // never built.
            new LoadingData().execute();
        }else {
            Toast toast =Toast.makeText(MusicPlayData.this, getResources().getString(R.string.internet),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
        // Lifts every StrictMode thread check for the main thread on newer platforms; it runs
        // after LoadingData has already been started.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /*****************  Builds the list adapter from the parsed tracks ****************/
    public void setListData() {
        // Runs on the UI thread after LoadingData. The adapter wraps the shared static list, which
        // is filled after binding and then announced to the list.
        CustomListView = this;

        Resources res = getResources();
        list = (ListView) findViewById(R.id.list);

        // The adapter is built with this activity, so its row buttons can call the click methods
        // below.
        adapter = new MusicPlayCustomAdapter(CustomListView, PlayerConstants.CustomListViewValuesArr, res);
        list.setAdapter(adapter);

        /** Wait until parsing is done **/
        while (obj.parsingComplete);
        main_count_limit = obj.getCountValue();
        // No tracks found: the no-track image is shown and the list stays empty.
        if (main_count_limit==0) {
            notrack_imge.setVisibility(View.VISIBLE);
        } else {
            notrack_imge.setVisibility(View.INVISIBLE);
            // Copies title, URL and image by index; description is never set, so each row keeps
            // "".
            for (int i = 0; i < main_count_limit; i++) {
                final ListModel sched = new ListModel();
                sched.setUrl(urlstext.get(i));
                sched.setTitle(titletext.get(i));
                sched.setImage(imgtext.get(i));
                PlayerConstants.CustomListViewValuesArr.add(sched);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**************  This function used by parsing JSON from Server  ****************/
    public void getListData() {
        // Clears the shared row list and all three parallel lists so a new search never appends to
        // old results.
        PlayerConstants.CustomListViewValuesArr.clear();
        titletext.clear();
        imgtext.clear();
        urlstext.clear();
        // Runs on LoadingData's background thread; HandleJSON fetches and parses searchurl.
        obj = new HandleJSON(searchurl);
        obj.fetchSongJSON();

        while (obj.parsingComplete);
        main_count_limit = obj.getCountValue();
        // get_names, Listurls and get_images must each hold at least main_count_limit entries, or
        // get(i) throws and LoadingData shows the server error toast.
        for (int i = 0; i < main_count_limit; i++) {
            titletext.add(obj.get_names().get(i));
            urlstext.add(obj.Listurls().get(i));
            imgtext.add(obj.get_images().get(i));
        }
    }

    protected void call(String mycall) {
        // Replaces every "songs" in profileid with "tracks", e.g. "a/songs/b" becomes
        // "a/tracks/b".
        profileid =profileid.replace("songs","tracks");
    }

    /**
     * Row taps outside the buttons do nothing.
     */
    public void onItemClick(int mPosition) {
    }

    void onPlayButtonClick(int mPosition) {
        // SONG_NUMBER is the row index that LoadingSong later uses to pick the ListModel.
        PlayerConstants.SONG_NUMBER = mPosition;
        songid = urlstext.get(PlayerConstants.SONG_NUMBER);
        title=titletext.get(PlayerConstants.SONG_NUMBER);
        if (isConnected()) {
            // From Honeycomb on, execute() queues tasks one at a time, so the pool executor lets
            // playback start while a download task is still running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                LoadingSong loadingsong=new LoadingSong();
                loadingsong.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                LoadingSong loadingsong=new LoadingSong();
                loadingsong.execute();

            }
        } else {
            Toast toast =Toast.makeText(this, getResources().getString(R.string.internet),Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    public void onPlayListClick(int mPosition) {
        PlayerConstants.SONG_NUMBER = mPosition;
        title=titletext.get(PlayerConstants.SONG_NUMBER);
        String songidp=urlstext.get(PlayerConstants.SONG_NUMBER);
        // Joins title and URL with a fixed marker, e.g. "Song A" and "u1" give "Song
        // Aspaceandroidstudiou1", and stores that one string as the playlist entry.
        String playlistpro=title+"spaceandroidstudio"+songidp;

        Product product1 = new Product(playlistpro);
        // A new one-item list each tap; only its single product is saved.
        products=new ArrayList<Product>();
        products.add(product1);
        sharedPreference.addFavorite(MusicPlayData.this,products.get(0));
        Toast.makeText(MusicPlayData.this, getResources().getString(R.string.playlist_added), Toast.LENGTH_SHORT).show();
    }

    public void onDownloadBtnClick(int mPosition) {
        PlayerConstants.SONG_NUMBER = mPosition;
        title=titletext.get(PlayerConstants.SONG_NUMBER);
        songid = urlstext.get(PlayerConstants.SONG_NUMBER);
        // The row URL is the task's only argument; the title is read from the static field.
        new DownloadFileAsync().execute(songid);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // DownloadFileAsync builds its own dialog in onPreExecute, so this one is only used if
        // showDialog is called with this id.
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

    /**
     * Streams one URL to an .mp3 file while publishing percent strings, and returns an error
     * message, or null when the copy finished.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MusicPlayData.this);
            mProgressDialog.setMessage(getResources().getString(R.string.downloading)+title);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Max 100 matches the percent values sent by publishProgress.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
        }

        @Override
        protected String doInBackground(String... aurl) {

            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // Size comes from this first connection and is -1 when the server sends none; the
                // bytes come from a second stream opened below.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                File songFolder = new File(Environment.getExternalStorageDirectory(), "Mp3 Music Downloader");
                // mkdirs returns false when the folder already exists; the result is not checked,
                // so an existing folder is reused.
                songFolder.mkdirs();

                // Strip accents and all but letters and digits so the title is a safe file name
                String myString = Normalizer
                        .normalize(title,
                                Normalizer.Form.NFD).replaceAll(
                                "[^\\p{L}\\p{N}]", " ");

                // Example: title "Café 2" becomes "Cafe  2" and the file "Cafe  2.mp3". A title
                // that cleans to the same string overwrites the earlier file.
                OutputStream output = new FileOutputStream(songFolder+"/"+myString+".mp3");
                // Each read copies up to 1024 bytes; count is the number actually read, and -1
                // ends the loop.
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent = total*100/length, e.g. 512000 of 2048000 bytes gives 25. total is
                    // a long, so total*100 stays exact for large files. No length (-1) or 0 shows none.
                    if (lenghtOfFile > 0)
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                // This message reaches onPostExecute as failure.
                return getResources().getString(R.string.download_failed);
            }
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Turns the percent string back into an int for the bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String failure) {
            mProgressDialog.dismiss();
            // var goes back to 0 once a download ends, whether it failed or not.
            var=0;
            // failure is the message returned when an IOException stopped the download; null
            // means the whole file was written.
            if (failure != null) {
                Toast.makeText(MusicPlayData.this, failure, Toast.LENGTH_LONG).show();
            } else if( isConnected()) {
                Toast.makeText(MusicPlayData.this, getResources().getString(R.string.download_complete), Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(MusicPlayData.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the spinner, fetches the tracks in the background, then builds the list on the UI
     * thread.
     */
    class LoadingData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // True once the tracks are fetched. Toasts are shown on the UI thread.
            try{
                // Connectivity is checked again here because it may have changed since onCreate.
                if (isConnected()) {
                    getListData();
                    return true;
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast =Toast.makeText(MusicPlayData.this,  getResources().getString(R.string.internet),Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    });
                }
            }catch(Exception e){
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Server is Not Responding!!!",Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Reached when offline or after an exception, so onPostExecute skips setListData.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Builds the list only when the fetch finished; failed or offline, nothing is listed.
            if (result) {
                setListData();
            }
            // Dismissed after setListData, so the spinner covers the list build too.
            pDialog.dismiss();
        }
    }
    /**
     * Looks up the chosen row, stops any running MusicService, then opens AudioPlayer for that
     * track.
     */
    class LoadingSong extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try{

                // SONG_NUMBER must be a valid index in the shared row list; a bad index throws
                // into the catch below.
                final ListModel tempValues = PlayerConstants.CustomListViewValuesArr.get(PlayerConstants.SONG_NUMBER);
                final_url=tempValues.getUrl();
                img=tempValues.getImage();
                // Stopping a running MusicService first means the new track does not play over the
                // old one.
                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(), getApplicationContext());

                if(isServiceRunning){
                    Intent i = new Intent(getApplicationContext(),
                            MusicService.class);
                    stopService(i);

                }

            }catch(Exception e){

                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            // The Boolean result is ignored; onPostExecute decides only on connectivity.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The spinner closes either way. AudioPlayer starts only if connected when loading
            // ends. Extras: song URL, title, img and the source tag "jamendo".
            pDialog.dismiss();
            if(isConnected()) {
                Intent i = new Intent(MusicPlayData.this,
                        AudioPlayer.class);
                i.putExtra("song", final_url);
                i.putExtra("name", title);
                i.putExtra("image", img);
                i.putExtra("url", "jamendo");

                startActivity(i);
            }
        }
    }

    /**
     * Non-cancelable, title-less dialog holding one image, which spins while the dialog is shown.
     */
    private class TransparentProgressDialog extends Dialog {

        private ImageView iv;

        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();

            // Centers the dialog horizontally in its window.
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, params);
            addContentView(layout, params);
        }

        @Override
        public void show() {
            super.show();

            // Rotates around the image's own center (pivot 0.5, 0.5). At 3000 ms per full turn
            // with a linear interpolator, that is 120 degrees per second, repeating without end.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }

    }

    /**
     * Static, so the service side can call it without an instance; any exception is ignored and
     * the UI stays as it was.
     */
    public static void updateUI(){
        try{
            imageViewAlbumArt
                    .setBackgroundDrawable(new BitmapDrawable(
                            UtilFunctions.getDefaultAlbumArt(context)));
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
    public static void changeButton(){
        // Exactly one of the two buttons is visible: play while paused, pause while playing.
        if(PlayerConstants.SONG_PAUSED){
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
        } else{
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
    }
    public static void changeUI(){
        // Album art and bar first, then the button state.
        updateUI();
        changeButton();
    }

    /**
     * True only when an active network exists and is connected; no active network gives null and
     * false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Plain accessor pair for play_and_download_url.
     */
    public String getsongurl() {
        return play_and_download_url;
    }

    public void setsongurl(String songUrl) {
        play_and_download_url = songUrl;
    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press before the activity handles it.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is showing, so calling it when no task ran is harmless.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a spinner a task may have left open before the activity's window goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

}
