package com.briledor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.briledor.mp3musicdownloaderforfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

/**
 * Runs the app under Robolectric against the catalogue stand-in, and does the host's part: it
 * starts the stand-in and points the proxy settings at it, and it tells Robolectric's MediaPlayer,
 * which decodes nothing, that every URL is playable media.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogueHarness {

    protected CatalogueServer catalogue;
    private final PausedExecutorService tasks = new PausedExecutorService();
    private NetworkInfo online;

    @Before
    public void startCatalogue() throws Exception {
        catalogue = CatalogueServer.startAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void stopCatalogue() {
        catalogue.stop();
    }

    /** Opens the app as Android's launcher does: the MAIN/LAUNCHER activity of the manifest. */
    protected static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From now on the app's AsyncTasks wait for runTasks, so that a test can act in between. */
    protected void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the held tasks, then what they posted to the main looper. */
    protected void runTasks() {
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device's network away, or gives it back. */
    protected void setOnline(boolean on) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online == null) online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
    }

    /** Types the text into the search field and taps Search. */
    protected static void search(Activity activity, String text) {
        ((AutoCompleteTextView) activity.findViewById(R.id.autoComplete)).setText(text);
        activity.findViewById(R.id.search).performClick();
    }

    /** Waits until the screen has listed its tracks, and lays out their rows. */
    protected static ListView trackList(Activity activity) throws InterruptedException {
        final ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps a button of a listed row. */
    protected static void tap(ListView list, int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
    }
}
