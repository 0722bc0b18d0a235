/*
 * Drives the search screen against CatalogueServer. The tests cover listed matches, empty and
 * unmatched text, fetches that fail, network lost while background tasks are held, autocomplete
 * suggestions, downloads and playlist adds.
 */
package com.briledor.mp3musicdownloaderforfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briledor.CatalogueHarness;
import com.briledor.apicontroller.HandleJSON;
import com.briledor.playlist.SharedPreference;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalogue.CatalogueServer;

public class SearchSongsTest extends CatalogueHarness {

    @Test
    public void searchListsTheMatchingTracks() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof SearchSongs);
        search(activity, "night");
        ListView list = trackList(activity);
        assertEquals(Arrays.asList("Night Drive", "Summer Night", "Dance All Night", "Midnight Jazz"), titles(list));
        // When tracks are listed, the button that leads to the categories stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.categories_btn).getVisibility());
    }

    @Test
    public void emptyTextAsksNothingAndNoMatchShowsNoTrack() throws Exception {
        Activity activity = launch();
        search(activity, "");
        assertEquals(activity.getString(R.string.emptysearch), ShadowToast.getTextOfLatestToast());
        // No adapter means the empty text sent no request and built no list.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());

        search(activity, "no such song");
        assertEquals(0, trackList(activity).getChildCount());
        // An answer with zero results shows the no-track image and the categories button instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.categories_btn).getVisibility());
    }

    @Test
    public void failedFetchOrParseListsNothingAndDoesNotHang() throws Exception {
        // This URL returns an image, not JSON, so parsing fails. The flag must still turn false,
        // leaving count 0.
        HandleJSON notJson = new HandleJSON("http://api.jamendo.com/image/1.png");
        notJson.fetchSongJSON();
        waitFor(() -> !notJson.parsingComplete);
        assertEquals(0, notJson.getCountValue());

        // With the server stopped, the fetch fails at connection, yet the screen still finishes
        // with zero rows and the no-track image.
        catalogue.stop();
        Activity activity = launch();
        search(activity, "night");
        assertEquals(0, trackList(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void networkLostBeforeATaskRunsSaysSoAndClosesTheSpinner() throws Exception {
        Activity activity = launch();
        // Holding tasks before the search lets the network be removed after the task is queued but
        // before it runs.
        holdTasks();
        search(activity, "love");
        setOnline(false);
        runTasks();
        assertEquals(activity.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
        // The internet toast appears and the progress dialog must be closed, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        setOnline(true);
        search(activity, "love");
        runTasks();
        ListView list = trackList(activity);
        // The Play tap is held in the same way, so losing the network before its task runs must
        // also close the dialog.
        tap(list, 0, R.id.play);
        setOnline(false);
        runTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void typingOffersTheMatchingNames() throws Exception {
        Activity activity = launch();
        AutoCompleteTextView field = activity.findViewById(R.id.autoComplete);
        // Setting the text triggers the suggestion filter, which answers asynchronously, hence the
        // waitFor. The four names match the search for "night".
        field.setText("nig");
        ListAdapter suggestions = field.getAdapter();
        waitFor(() -> suggestions.getCount() > 0);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            names.add(suggestions.getItem(i));
        }
        assertEquals(Arrays.asList("Night Drive", "Summer Night", "Dance All Night", "Midnight Jazz"), names);
    }

    @Test
    public void downloadSavesTheTrackUnderItsCleanedTitleOrSaysItFailed() throws Exception {
        Activity activity = launch();
        search(activity, "caf");
        ListView list = trackList(activity);
        assertEquals(Arrays.asList("Café 2"), titles(list));
        tap(list, 0, R.id.download);
        String complete = activity.getString(R.string.download_complete);
        waitFor(() -> complete.equals(ShadowToast.getTextOfLatestToast()));
        // The row titled "Café 2" is expected under "Mp3 Music Downloader" in external storage as
        // "Cafe  2.mp3", holding the server's bytes for track 6.
        File song = new File(Environment.getExternalStorageDirectory(), "Mp3 Music Downloader/Cafe  2.mp3");
        assertArrayEquals(CatalogueServer.audioBytes("6"), Files.readAllBytes(song.toPath()));

        // Downloading again with the server stopped must end with the failure toast rather than
        // with no message.
        catalogue.stop();
        tap(list, 0, R.id.download);
        String failed = activity.getString(R.string.download_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addStoresEachPickedTrackInOrder() throws Exception {
        Activity activity = launch();
        search(activity, "love");
        ListView list = trackList(activity);
        assertEquals(Arrays.asList("Love Song", "Rock and Roll Love", "First Love"), titles(list));
        // Row 2 is added before row 0, so the stored array must list "First Love" first. The
        // second add appends without overwriting the first.
        tap(list, 2, R.id.add);
        tap(list, 0, R.id.add);
        assertEquals(activity.getString(R.string.playlist_added), ShadowToast.getTextOfLatestToast());
        JSONArray stored = new JSONArray(activity.getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SharedPreference.FAVORITES, null));
        assertEquals(2, stored.length());
        // Each stored string is the title and the audio URL joined by the fixed separator text
        // shown.
        assertEquals("First Lovespaceandroidstudiohttp://api.jamendo.com/audio/11.mp3", stored.getString(0));
        assertEquals("Love Songspaceandroidstudiohttp://api.jamendo.com/audio/3.mp3", stored.getString(1));
    }
}
