/*
 * Walks from an unmatched search to the categories, then to one category's tracks and the player.
 * It also checks that the tracks screen stays usable when the network drops before its held tasks
 * run, or when the server is gone.
 */
package com.briledor.musiccategories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briledor.CatalogueHarness;
import com.briledor.audioplayer.AudioPlayer;
import com.briledor.mp3musicdownloaderforfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MusicCategoriesTest extends CatalogueHarness {

    @Test
    public void noMatchLeadsToACategoryAndItsTracks() throws Exception {
        Activity search = launch();
        search(search, "no such song");
        trackList(search);
        // The categories button finishes the search screen and opens MusicCategories.
        search.findViewById(R.id.categories_btn).performClick();
        assertTrue(search.isFinishing());
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MusicCategories.class.getName(), open.getComponent().getClassName());

        Activity categories = Robolectric.buildActivity(MusicCategories.class, open).setup().get();
        ListView categoryList = (ListView) shadowOf(categories).getContentView();
        // Position 1 of the categories array is "Night", and that text travels as the "songs"
        // extra.
        shadowOf(categoryList).performItemClick(1);
        Intent pick = shadowOf(categories).getNextStartedActivity();
        assertEquals("Night", pick.getStringExtra("songs"));

        // MusicPlayData is built from the picked intent and must list the same four tracks as a
        // search for "night".
        Activity tracks = Robolectric.buildActivity(MusicPlayData.class, pick).setup().get();
        ListView list = trackList(tracks);
        assertEquals(Arrays.asList("Night Drive", "Summer Night", "Dance All Night", "Midnight Jazz"), titles(list));
        // The third row must open the player with that row's audio URL.
        tap(list, 2, R.id.play);
        waitFor(() -> shadowOf(tracks).peekNextStartedActivity() != null);
        Intent play = shadowOf(tracks).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.jamendo.com/audio/5.mp3", play.getStringExtra("song"));
    }

    @Test
    public void networkLostOrServerGoneLeavesTheTracksScreenUsable() throws Exception {
        // Held before the screen is built, so whatever task the screen queues on creation waits
        // until runTasks.
        holdTasks();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MusicPlayData.class).putExtra("songs", "Night");

        Activity offline = Robolectric.buildActivity(MusicPlayData.class, pick).setup().get();
        // The network is removed before the held task runs, which must yield the internet toast
        // and a closed dialog.
        setOnline(false);
        runTasks();
        assertEquals(offline.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        setOnline(true);
        Activity tracks = Robolectric.buildActivity(MusicPlayData.class, pick).setup().get();
        runTasks();
        ListView list = trackList(tracks);
        // Play's task is likewise held and run offline; the dialog must not stay open.
        tap(list, 0, R.id.play);
        setOnline(false);
        runTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        setOnline(true);
        // The network is back but the server is gone, so a download must report failure.
        catalogue.stop();
        tap(list, 0, R.id.download);
        runTasks();
        assertEquals(tracks.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }
}
