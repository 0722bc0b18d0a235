/*
 * Binds each ListModel to a song_row view and wires the row's three buttons to the position being
 * bound. The protected onPlay, onDownload and onAdd hooks send that position to the hosting
 * activity. Subclasses override them to reach a different activity type.
 */
package com.briledor.mp3musicdownloaderforfree;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briledor.audioplayer.UtilFunctions;
import com.briledor.musiccategories.ListModel;

import java.util.ArrayList;

/**
 * A row a track: its title, its cover fetched from its image URL, and Play, Download and Add
 * buttons that hand the row's position to SearchSongs.
 */
public class SongsAdapter extends BaseAdapter {

    /**
     * Kept protected so that subclasses can cast it to their own activity in the hooks.
     */
    protected final Activity activity;
    private final ArrayList<ListModel> data;
    private final LayoutInflater inflater;

    public SongsAdapter(Activity activity, ArrayList<ListModel> data, Resources res) {
        this.activity = activity;
        this.data = data;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, because rows have no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field and listener below is set again, so
        // nothing from its previous track carries over.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.song_row, parent, false);
        // The cover is fetched with UtilFunctions.getAlbumArt on the thread calling getView, each
        // time the row is bound. An empty or unreadable image URL gives the default art.
        ListModel song = data.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(song.getTitle());
        ((ImageView) row.findViewById(R.id.cover)).setImageBitmap(
                UtilFunctions.getAlbumArt(activity, song.getImage()));
        // setOnClickListener replaces the earlier listener, so a recycled row reports the position
        // it is bound to now, not the one it was first bound to.
        row.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay(position);
            }
        });
        row.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownload(position);
            }
        });
        row.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(position);
            }
        });
        return row;
    }

    /**
     * The base hooks cast to SearchSongs, so an adapter hosted by any other activity must override
     * all three.
     */
    protected void onPlay(int position) {
        ((SearchSongs) activity).onPlayButtonClick(position);
    }

    protected void onDownload(int position) {
        ((SearchSongs) activity).onDownloadBtnClick(position);
    }

    protected void onAdd(int position) {
        ((SearchSongs) activity).onPlayListClick(position);
    }
}
