package com.briledor.audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briledor.mp3musicdownloaderforfree.R;

/**
 * The player screen: the track's name and album art, and Play and Pause buttons. MusicService
 * plays the "song" extra; the buttons pause and resume it through PlayerConstants.SONG_PAUSED.
 */
public class AudioPlayer extends Activity {

    Button btnPlay;
    Button btnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player);
        Intent incoming = getIntent();
        ((TextView) findViewById(R.id.songName)).setText(incoming.getStringExtra("name"));
        ((ImageView) findViewById(R.id.albumArt)).setImageBitmap(
                UtilFunctions.getAlbumArt(this, incoming.getStringExtra("image")));
        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPause = (Button) findViewById(R.id.btnPause);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaused(false);
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaused(true);
            }
        });
        PlayerConstants.SONG_PAUSED = false;
        Intent play = new Intent(this, MusicService.class);
        play.putExtra("song", incoming.getStringExtra("song"));
        startService(play);
        changeButton();
    }

    /** Asks MusicService to pause or resume the track, and shows the button that applies. */
    private void setPaused(boolean paused) {
        PlayerConstants.SONG_PAUSED = paused;
        startService(new Intent(this, MusicService.class));
        changeButton();
    }

    private void changeButton() {
        btnPause.setVisibility(PlayerConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
        btnPlay.setVisibility(PlayerConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
    }
}
