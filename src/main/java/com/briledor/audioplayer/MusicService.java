/*
 * Owns at most one MediaPlayer at a time. An intent carrying "song" replaces the player and
 * prepares the new URL asynchronously. An intent without "song" pauses or resumes, but only once
 * onPrepared has marked the player ready. Both paths read the shared PlayerConstants.SONG_PAUSED
 * flag.
 */
package com.briledor.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the "song" URL that it is started with. Started without one, it pauses or resumes the
 * track as PlayerConstants.SONG_PAUSED says. Stopping it stops and releases the player.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    MediaPlayer mp;
    private boolean prepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String song = intent.getStringExtra("song");
        if (song != null) {
            // The old player is released first, so a new track never plays over the previous one.
            releasePlayer();
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(this);
            try {
                mp.setDataSource(song);
                // prepareAsync returns at once. Until onPrepared runs, prepared stays false, so
                // pause and resume commands are ignored.
                mp.prepareAsync();
            } catch (Exception e) {
                releasePlayer();
            }
        } else if (prepared) {
            // This is reached only with a prepared player. Commands sent before preparation are
            // dropped, but onPrepared reads the same flag, so the latest choice still takes
            // effect.
            if (PlayerConstants.SONG_PAUSED) {
                mp.pause();
            } else {
                mp.start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (!PlayerConstants.SONG_PAUSED) {
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
            // Resetting prepared keeps later commands without "song" away from the released
            // player.
            prepared = false;
        }
    }
}
