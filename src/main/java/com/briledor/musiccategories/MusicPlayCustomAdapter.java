/*
 * Reuses SongsAdapter's rows and sends the three button hooks to MusicPlayData instead of
 * SearchSongs.
 */
package com.briledor.musiccategories;

import android.content.res.Resources;

import com.briledor.mp3musicdownloaderforfree.SongsAdapter;

import java.util.ArrayList;

/** The rows of SongsAdapter, whose buttons hand the position to MusicPlayData. */
public class MusicPlayCustomAdapter extends SongsAdapter {

    /**
     * Taking a MusicPlayData here guarantees that the casts in the overrides succeed.
     */
    public MusicPlayCustomAdapter(MusicPlayData activity, ArrayList<ListModel> data, Resources res) {
        super(activity, data, res);
    }

    @Override
    protected void onPlay(int position) {
        ((MusicPlayData) activity).onPlayButtonClick(position);
    }

    @Override
    protected void onDownload(int position) {
        ((MusicPlayData) activity).onDownloadBtnClick(position);
    }

    @Override
    protected void onAdd(int position) {
        ((MusicPlayData) activity).onPlayListClick(position);
    }
}
