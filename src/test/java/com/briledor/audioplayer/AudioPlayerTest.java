/*
 * Follows a search result into the player. Tapping Play on the second "rock" row must open
 * AudioPlayer with that row's title and audio URL. MusicService, started from the recorded
 * intents, must then play, pause on Pause and resume on Play, while the two buttons swap
 * visibility.
 */
package com.briledor.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briledor.CatalogueHarness;
import com.briledor.mp3musicdownloaderforfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.util.DataSource;

public class AudioPlayerTest extends CatalogueHarness {

    @Test
    public void playPausesAndResumesTheListedTrack() throws Exception {
        Activity search = launch();
        search(search, "rock");
        ListView list = trackList(search);
        tap(list, 1, R.id.play);
        // The player is opened only after background work, so the test polls for the started
        // activity instead of checking at once.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.jamendo.com/audio/8.mp3", open.getStringExtra("song"));

        // The screen is built from the very intent the list sent, as the system would build it.
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, open).setup().get();
        assertEquals("Rock and Roll Love", ((TextView) player.findViewById(R.id.songName)).getText().toString());
        // The host's part: Robolectric records started services, and runs them here.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric records startService calls without running them, so the test builds the
        // service from the recorded intent and delivers each start id by hand.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class,
                app.getNextStartedService()).create().startCommand(0, 1);
        // Idling lets the asynchronous prepare finish; onPrepared then starts playback because
        // onCreate reset SONG_PAUSED to false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.get().mp.isPlaying());
        assertEquals(DataSource.toDataSource("http://api.jamendo.com/audio/8.mp3"),
                shadowOf(service.get().mp).getDataSource());

        player.btnPause.performClick();
        // The Pause click recorded a start without "song"; delivering it makes the prepared player
        // pause.
        service.withIntent(app.getNextStartedService()).startCommand(0, 2);
        assertFalse(service.get().mp.isPlaying());
        assertEquals(View.VISIBLE, player.btnPlay.getVisibility());
        assertEquals(View.GONE, player.btnPause.getVisibility());

        player.btnPlay.performClick();
        // Play records another start without "song", which resumes the same player rather than
        // preparing a new one.
        service.withIntent(app.getNextStartedService()).startCommand(0, 3);
        assertTrue(service.get().mp.isPlaying());
        assertEquals(View.VISIBLE, player.btnPause.getVisibility());
    }
}
